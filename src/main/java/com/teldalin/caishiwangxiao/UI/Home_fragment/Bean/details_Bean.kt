/*
 * Holds mutable, default-initialised fields for one list entry, covering comment, video, question
 * and history data, and has no logic of its own. Several values are stored once in a @JvmField
 * field and exposed again under a second name or through explicit set and get functions, so both
 * names read and write the same storage.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class details_Bean {
    var feedbackid = ""
    var viewType = 0
    var tag = false
    var check_item = false
    var authorId = ""
    @JvmField var CommentId = ""
    /**
     * Reads and writes CommentId and adds no storage of its own, so changing either name changes
     * both.
     */
    var commentId: String get() = CommentId; set(v) { CommentId = v }
    var classroomId = ""
    var vedioId = ""     //视频id
    var entityId = ""  //课程id
    var chapterId = ""//章节id
    var item_top_name = ""
    var item_bottom_name = ""
    var video_link = ""
    @JvmField var message_body = ""
    fun setMessage_body(v: String) { message_body = v }
    @JvmField var z_number = ""
    fun setZ_number(v: String) { z_number = v }
    /**
     * Starts as the literal "Img" rather than empty, so an unset image is not an empty string.
     */
    var user_img = "Img"
    @JvmField var message_time = ""
    fun setMessage_time(v: String) { message_time = v }
    var user_name = "才士学员"
    var true_one = false
    var true_two = false
    @JvmField var zan_or = false
    /**
     * Java-style accessors over zan_or that go straight to the same field.
     */
    fun getZan_or() = zan_or
    fun setZan_or(v: Boolean) { zan_or = v }
    var huifu_one = ""
    var huifu_two = ""
    var all_item = ""
    var ChildCommentId = ArrayList<String>()
    var ChildCommentauthorId = ArrayList<String>()
    @JvmField var FreeWatchTime = 0  //免费观看针时长
    var freeWatchTime: Int get() = FreeWatchTime; set(v) { FreeWatchTime = v }
    @JvmField var WatchTime = 0  //视频观看时长
    var watchTime: Int get() = WatchTime; set(v) { WatchTime = v }
    var isAddOne = false  //是否添加添加视频观看时长一次
    var IsCallBack = false //视频是否处于回调状态
    var play_time = ""  //视频时长
    /*提问者*/
    var user_question_img = ""  //用户头像
    var user_question_name = ""  //用户名称
    /*教师*/
    var teacher_img = ""  //老师头像
    var teacher_names = ""   //老师名称
    var user_message_context = ""  //提问内容
    var teacher_message_context = ""//老师回复的内容
    /*标签*/
    var question_lable = ArrayList<String>()
    @JvmField var question_number = ""  // 问题号码
    fun setQuestion_number(v: String) { question_number = v }
    var question_time = ""  //问题时间
    var item_histry_name = ""
    /**
     * 播放
     */
    @JvmField var StartTime = ""
    var startTime: String get() = StartTime; set(v) { StartTime = v }
    var EndTime = ""
}
