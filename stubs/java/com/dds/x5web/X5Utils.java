// Stand-in for the X5 web module: pages show in the platform's android.webkit.WebView, which needs no init.
package com.dds.x5web;

import android.content.Context;

public class X5Utils {

    public static void init(Context context) {
    }
}
