// Stand-in for the R class of the module com.wyf.auto that NotificationHelper names. In an app
// build a library's R carries the app's final ids, so its ids are the app's ids.
package com.wyf.auto;

public final class R {
    public static final class string {
        public static final int app_name = com.teldalin.caishiwangxiao.R.string.app_name;
        public static final int abc_action_bar_up_description =
                com.teldalin.caishiwangxiao.R.string.abc_action_bar_up_description;
    }
}
