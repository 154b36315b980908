// Stand-in for the Aliyun player UI module's PlayParameter, as the app customised it: the shared
// source settings (type, url, vid and STS) plus the app's lecture, title, vid and watch time.
package com.aliyun.vodplayerview.constants;

public class PlayParameter {
    /** "vidsts", "localSource" or "url" */
    public static String PLAY_PARAM_TYPE = "vidsts";
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_REGION = "cn-shanghai";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";

    public static String LectureId = "";
    public static String VideoTitle = "";
    public static String Vid = "";
    /** seconds of the video that may be watched (the STS answer's "seconds") */
    public static int watchTime = 0;
}
