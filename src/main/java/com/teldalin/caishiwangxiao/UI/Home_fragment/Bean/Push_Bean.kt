/*
 * Holds display data for one list item: a viewType, text fields, counts stored as strings, image
 * paths, an ArticleBean.ContentBean model, chat room details and Boolean flags. The fields id,
 * videoId and type are @JvmField with explicit get and set methods, so Java sees both the public
 * field and the accessors.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean

class Push_Bean
{
    var viewType:Int=0
    var pushUrl:String=""
    var broadUrlJson:String=""
    var name:String=""
    var time:String=""
    var yuyue_number:String=""
    var message_number:String=""
    var zan_number:String=""
    var teach_name:String=""
    var title:String=""
    // Defaults to the non-empty string "aa", unlike most other string fields.
    var teach_head_img:String="aa"
    var title_name:String=""
    var title_viewtype:Int=0
    var title_name_right:String=""
    var model:ArticleBean.ContentBean = ArticleBean.ContentBean()
    var zhibo_time_aready:String=""
    var people_see_now:String=""
    var zhibo_img:String="aa"
    var teacher_name:String=""
    var loadState:Int=0
    var item_title:String=""
    var right_img_path:String=""
    var isFabulous:Boolean=false
    @JvmField var id:String=""//直播间ID
    fun getId() = id
    fun setId(v: String) { id = v }
    //直播间
    @JvmField var videoId:String=""
    fun getVideoId() = videoId
    fun setVideoId(v: String) { videoId = v }
    var chatRoomId:Long=0
    var chatRoomName:String=""
    var isfree:Boolean=false
    var isSubscribe:Boolean=false
    // Every instance starts with the same fixed entityId string.
    var entityId="20191008172342-99e7c607-8b88-41f9-bdab-93ea6e6c02b2"//播放器的ID
    //二级老师界面
    var teacher_img:String=""
    //商品的teacherid
    var teacherid:String=""
    var checked:Boolean=false
    var subjectId:String=""
    @JvmField var type:Int=0
    fun getType() = type
    fun setType(v: Int) { type = v }
}
