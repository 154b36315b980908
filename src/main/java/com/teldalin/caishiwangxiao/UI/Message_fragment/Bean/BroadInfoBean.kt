/*
 * Live broadcast details; chatRoomId is a nullable Long, and the source's courseId defaults to an
 * empty string rather than null.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

/**
 * 直播信息；status 为 "living" 时正在直播
 */
class BroadInfoBean {
    var id: String? = null
    var status: String? = null
    var pushUrl: String? = null
    var videoId: String? = null
    var chatRoomId: Long? = null
    var broadcastSourceVO: BroadcastSourceVOBean? = null

    class BroadcastSourceVOBean {
        var classroomId: String? = null
        var courseId: String = ""
    }
}
