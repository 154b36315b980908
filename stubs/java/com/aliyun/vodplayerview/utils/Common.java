// Stand-in for the Aliyun player UI module's Common: copies an assets folder to the app's
// external files folder on a worker thread and reports on the main thread.
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {
    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private static Common instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FileOperateCallback callback;

    private Common(Context context) {
        this.context = context;
    }

    public static synchronized Common getInstance(Context context) {
        if (instance == null) {
            instance = new Common(context.getApplicationContext());
        }
        return instance;
    }

    /** copies assets/srcDir into <external files>/dstDir; the callback set next gets the result */
    public Common copyAssetsToSD(final String srcDir, final String dstDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    copyDir(context.getAssets(), srcDir, new File(context.getExternalFilesDir(null), dstDir));
                } catch (IOException e) {
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final String result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(result);
                        }
                    }
                });
            }
        }).start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    private static void copyDir(AssetManager assets, String src, File dst) throws IOException {
        String[] names = assets.list(src);
        if (names == null) {
            return;
        }
        if (!dst.isDirectory() && !dst.mkdirs()) {
            throw new IOException("cannot create " + dst);
        }
        for (String name : names) {
            String path = src + "/" + name;
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                copyDir(assets, path, new File(dst, name));
                continue;
            }
            InputStream in = assets.open(path);
            OutputStream out = new FileOutputStream(new File(dst, name));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }
}
