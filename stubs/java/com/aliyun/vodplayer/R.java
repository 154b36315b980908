// Stand-in for the R class of the Aliyun player UI module (package com.aliyun.vodplayer). In an
// app build a library's R carries the app's final ids, so its ids are the app's ids.
package com.aliyun.vodplayer;

public final class R {
    public static final class id {
        public static final int tv_edit = com.teldalin.caishiwangxiao.R.id.tv_edit;
    }
}
