// Stand-in for the Aliyun player UI module's AlivcVideoInfo (a play list answer): the app keeps
// a list of its VideoListBean and only clears it.
package com.aliyun.vodplayerview.playlist;

public class AlivcVideoInfo {
    public static class DataBean {
        public static class VideoListBean {
        }
    }
}
