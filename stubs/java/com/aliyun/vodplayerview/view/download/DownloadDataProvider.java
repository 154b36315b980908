// Stand-in for the Aliyun player UI module's DownloadDataProvider: the download records, which
// this stand-in keeps in the module's database (DatabaseManager).
package com.aliyun.vodplayerview.view.download;

import android.content.Context;

public class DownloadDataProvider {
    private static DownloadDataProvider singleton;
    private DownloadDataProvider() {
    }

    public static synchronized DownloadDataProvider getSingleton(Context context) {
        if (singleton == null) {
            singleton = new DownloadDataProvider();
        }
        return singleton;
    }
}
