// Stand-in for OkGo's BodyRequest: a JSON or text body, or the params as a form, multipart when files are added.
package com.lzy.okgo.request.base;

import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    protected String content;
    protected MediaType mediaType;
    protected final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    public BodyRequest(String url, String method) {
        super(url, method);
    }

    public R upJson(JSONObject jsonObject) {
        return upJson(jsonObject.toString());
    }

    public R upJson(String json) {
        content = json;
        mediaType = MEDIA_TYPE_JSON;
        return (R) this;
    }

    public R upString(String string) {
        content = string;
        mediaType = MEDIA_TYPE_PLAIN;
        return (R) this;
    }

    public R params(String key, File file) {
        if (!fileParams.containsKey(key)) fileParams.put(key, new ArrayList<File>());
        fileParams.get(key).add(file);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        if (files != null) for (File file : files) params(key, file);
        return (R) this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (content != null) return RequestBody.create(mediaType, content);
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet())
                for (String value : e.getValue()) multipart.addFormDataPart(e.getKey(), value);
            for (Map.Entry<String, List<File>> e : fileParams.entrySet())
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType fileType = MediaType.parse(type == null ? "application/octet-stream" : type);
                    multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(fileType, file));
                }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet())
            for (String value : e.getValue()) form.add(e.getKey(), value);
        return form.build();
    }
}
