// Stand-in for the Aliyun player module's download manager (no video service is here).
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    final Context context;

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager(context);
        }
        return instance;
    }
}
