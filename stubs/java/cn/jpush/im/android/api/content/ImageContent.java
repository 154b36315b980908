// Stand-in for the JMessage SDK's image message body. No IM server keeps the pictures here: the
// image file the message was made from is its origin, shown as its own thumbnail, and
// downloadOriginImage copies it into the app's IM folder (files/JMessage/image) and answers with
// that local file.
package cn.jpush.im.android.api.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MessageContent {
    // code given when the origin can't be copied
    public static final int ERROR_DOWNLOAD = 871300;

    private final File origin;

    public ImageContent(File image) {
        this.origin = image;
    }

    public String getLocalThumbnailPath() {
        return origin.getPath();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    // Answers on the main thread, after the caller has returned.
    public void downloadOriginImage(Message message, final DownloadCompletionCallback callback) {
        Context context = JMRTCInternalUse.getApplicationContext();
        final File local = new File(new File(context.getFilesDir(), "JMessage/image"),
                message.getCreateTime() + "_" + origin.getName());
        int code = 0;
        String result = "Success";
        if (!local.exists()) {
            try {
                copy(origin, local);
            } catch (IOException e) {
                local.delete();
                code = ERROR_DOWNLOAD;
                result = e.toString();
            }
        }
        final int responseCode = code;
        final String responseMessage = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(responseCode, responseMessage, local);
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("localThumbnailPath", origin.getPath());
    }
}
