package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

class ListBean {
    var ListName:String = ""//名称
    var Noticeid:String = ""//公告id
    var SendNoticeName:String = ""//公告发布者姓名

    var NoticeBody:String = ""//正文内容
    /**
     * Must be a string TimeUtils.string2Millis can parse, as NoticeAdapter does.
     */
    var NoticeTime:String = ""//发送时间
    var IMG:String = ""//接收者图片
}
