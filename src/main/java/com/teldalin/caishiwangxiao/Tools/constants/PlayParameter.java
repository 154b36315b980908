/*
 * Process-wide playback and course state kept in public static fields. Any class can read or
 * overwrite these fields, and a value stays until something replaces it.
 */
package com.teldalin.caishiwangxiao.Tools.constants;

import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean;
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TagCodeBean;
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.IsBuyBean;

import java.util.ArrayList;

public class PlayParameter {
    /**
     * This is the only final value here. Every other field is mutable and may be reassigned at any
     * point.
     */
    public static final String PLAY_PARAM_VID_DEFAULT = "9fb028c29acb421cb634c77cf4ebe078";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
    public static String PLAY_PARAM_REGION = "cn-shanghai";
    //播放方式
    public static String PLAY_PARAM_TYPE = "vidsts";
    public static String PLAY_PARAM_URL = "http://player.alicdn.com/video/aliyunmedia.mp4";
    public static String PLAY_PARAM_VID = "";
    //课程ID
    public static String ColumnId="";
    //课程ID
    public static String CourseId="";
    //课堂ID
    public static String ClassRoomId="";
    //课程集合
    public static ArrayList<Question_Bean> columnBean=new ArrayList<>();

    //作业ID
    public static String HomeWorkId="";

   //讲义ID
    public static String LectureId="";

    //课程分类信息标记
    public static TagCodeBean TagCodeBean = new TagCodeBean();

    //配色
    public static String theme = "";
    //下载名称
    public static String DownLoadName;

    //下载Id
    public static Long DownLoadId=0L;

    //是否购买
    public static ArrayList<IsBuyBean> IsBuyCourse = new ArrayList<>();

    //图片地址
    public static String ImgUrl = "https://oss-image.edu-portal.example";


}
