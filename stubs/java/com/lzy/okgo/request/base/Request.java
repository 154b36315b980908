// Stand-in for OkGo's Request base: url, tag, headers, params; execute() sends it through OkGo's OkHttpClient
// and calls the callback back on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final String method;
    protected Object tag;
    protected int retryCount;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
        retryCount = OkGo.getInstance().getRetryCount();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) params(e.getKey(), e.getValue());
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            if (!params.containsKey(key)) params.put(key, new ArrayList<String>());
            params.get(key).add(value);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Object getTag() {
        return tag;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** null: no body, the params go into the query string. */
    protected RequestBody generateRequestBody() {
        return null;
    }

    /** The okhttp request: common headers, then this request's own, tagged for OkGo.cancelTag. */
    public okhttp3.Request generateRequest() {
        RequestBody body = generateRequestBody();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (body == null) {
            for (Map.Entry<String, List<String>> e : params.entrySet())
                for (String value : e.getValue()) urlBuilder.addQueryParameter(e.getKey(), value);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).method(method, body).tag(tag);
        HttpHeaders all = new HttpHeaders();
        all.put(OkGo.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> e : all.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder.build();
    }

    /** Sends the request asynchronously; canceled calls (OkGo.cancelTag) call nothing back. */
    public void execute(final Callback<T> callback) {
        runOnUiThread(() -> callback.onStart(this));
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (Exception e) {
            deliver(callback, Response.<T>error(e, null, null));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                // Every IOException is retried here up to retryCount times, whereas OkGo retries
                // only on a SocketTimeoutException.
                if (retried < retryCount) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, Response.<T>error(e, call, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (call.isCanceled()) return;
                // Any non-2xx code goes to onError here, whereas OkGo treats only 404 and 5xx as
                // errors and hands other codes to convertResponse.
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(callback, Response.<T>error(new IOException("HTTP " + response.code()), call, response));
                    return;
                }
                try {
                    deliver(callback, Response.success(callback.convertResponse(response), call, response));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t, call, response));
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        runOnUiThread(() -> {
            // canceled while the answer was on its way to the main thread
            if (response.getRawCall() != null && response.getRawCall().isCanceled()) return;
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }
}
