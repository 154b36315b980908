/*
 * Holds the data for one list item as a mutable bean. Its fields cover broadcasts, lecture videos,
 * articles, courses and a chat room. Every field has a default, and every field except isSubscribe
 * is non-null. Several capitalized fields are public to Java and also reached through a lowercase
 * property over the same storage.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean

import java.util.ArrayList

class broad_item_Bean {
      var FreeWatchTime: Int = 0
      var IsDown: Boolean = false
      var IsDownding: Boolean = false
      /**
       * This is the only nullable field, so callers must check for null before treating it as true
       * or false.
       */
      var isSubscribe: Boolean? = null
      var IsFirst: Boolean = false
      var father_title_name: String = ""//标题
    var item_id: String = ""

    /**
     * JvmField exposes LectureId as a plain Java field, and lectureId reads and writes that same
     * value, so a change through either name shows in both.
     */
    @JvmField var LectureId: String = ""
    var lectureId: String get() = LectureId; set(v) { LectureId = v }
      var videoId: String = ""
      var lookNumber: Int = 0
      var child_title_name: String = ""//标题
      var child_teacher_name: String = ""
      var yuyue_number: String = ""
      var top_time: String = ""
      var bottom_time: String = ""
      var play_time: String = ""
      var FilePath: String = ""
      var BroadUrl: String = ""
      var teacherId: String = ""
      var id: String = ""
    var collectionSourceId:String=""
  /**
   * Each instance builds its own ContentBean, so model is never null.
   */
  var model:ArticleBean.ContentBean=ArticleBean.ContentBean()
  /**
   * This uses the same field-and-alias pairing as LectureId.
   */
  @JvmField var VedioId: String = ""
  var vedioId: String get() = VedioId; set(v) { VedioId = v }
  var title_name_broad: String = ""//标题
  var entityId: String = ""
  var isCheck: Boolean = false//是否被选中
  var stata_broad: Int = 0//直播的状态
  var stata_broad_play: String = ""//直播的状态
  @JvmField var WatchTime: Int = 0
  var watchTime: Int get() = WatchTime; set(v) { WatchTime = v }
  var ViLine: Boolean = false
  var stateLoad: Int = 0



  var img_path: String = ""//图片
  var constructionType: String = ""
  var article_content: String = ""
  var link: String = ""
  /**
   * Unlike the other strings, this one starts non-empty.
   */
  var img_path_head: String = "ac"//图片
  var user_name: String = ""
  var article_time: Long = 0
  var article_lable_color: Boolean = false
  var article_body: String = ""
  /**
   * Each instance gets a new list, so two items never share label lists.
   */
  var article_lable: ArrayList<String> = ArrayList()
  var is_collection: Boolean = false
  var line_stata: Int = 0
  var article_one_img: String = ""
  var article_two_img: String = ""
  var article_three_img: String = ""


  var authorId: String = ""
  var  img_zero: String = ""
  var  title_class: String = ""
  var  price_class: String = ""
  var  people_number: String = ""
  var chatroomid:Long=0







  var  img_one: String = ""
  var  play_time_one: String = ""
  var  img_two: String = ""
  var  play_time_two: String = ""
  var  img_three: String = ""
  var  play_time_three: String = ""
  var  bottom_detail: String = ""
  var  detail_text: String = ""
  var  pos: Int = 0
  @JvmField var  StartTime: String = ""
  var startTime: String get() = StartTime; set(v) { StartTime = v }
  var  tag: Boolean = false
  var  viewType: Int = 0//界面类型
  var  zhankai: Boolean=false
}
