// Stand-in for the Aliyun player SDK's PrivateService: takes the app's encrypted licence file,
// which the player needs for encrypted (private) downloads and playback.
package com.aliyun.private_service;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class PrivateService {
    private static String licensePath;

    public static void initService(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            Log.w("PrivateService", "licence file not found: " + path);
            licensePath = null;
            return;
        }
        // Keeps only the path; the licence itself is never read here.
        licensePath = path;
    }

}
