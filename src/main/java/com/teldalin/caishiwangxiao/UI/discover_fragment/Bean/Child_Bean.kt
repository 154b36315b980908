/*
 * Carries one item of the discover feed, covering both a post (text, images, labels, likes,
 * author) and a course (prices, cover images, chapters, videos). Every field is mutable and
 * defaulted, so none is null. Several values are stored once in an @JvmField field and exposed
 * again through a second property or explicit get/set functions, so reading or writing either name
 * touches the same storage. Nothing here keeps the video, chapter and watch-time lists the same
 * length.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

class Child_Bean {
    /**
     * Stays -1 until setViewType assigns it.
     */
    @JvmField var viewType = -1
    fun setViewType(v: Int) { viewType = v }
    @JvmField var Articleid: String = ""//动态id
    var articleid: String get() = Articleid; set(v) { Articleid = v }
    var id: String = ""
    @JvmField var LectureId:ArrayList<String> = ArrayList()//讲义id
    var lectureId: ArrayList<String> get() = LectureId; set(v) { LectureId = v }
    @JvmField var VedioId:ArrayList<String> = ArrayList()//视频id
    var vedioId: ArrayList<String> get() = VedioId; set(v) { VedioId = v }
    @JvmField var VedioNameList:ArrayList<String> = ArrayList()//视频名字
    var vedioNameList: ArrayList<String> get() = VedioNameList; set(v) { VedioNameList = v }
    /**
     * A list of flags, separate from the String isFree at the bottom; the two are not linked.
     */
    var IsFree:ArrayList<Boolean> = ArrayList()// 是否免费
    var coverUrl:ArrayList<String> = ArrayList()// 视频封面
    var courseId:ArrayList<String> = ArrayList()//课程id
    @JvmField var ChapterId:ArrayList<String> = ArrayList()//章节id
    var chapterId: ArrayList<String> get() = ChapterId; set(v) { ChapterId = v }
    @JvmField var zan_number: String = "0"//点赞数量
    fun getZan_number() = zan_number
    fun setZan_number(v: String) { zan_number = v }
    var message_number: String = "0"//评论数量
    var img_path_head: String = ""//头像地址
    var user_name: String = ""
    var article_time: String = ""//创建时间
    /**
     * Starts as a fresh ContentBean, so it is never null.
     */
    var model: ArticleBean.ContentBean = ArticleBean.ContentBean()//dynamicType:1、纯文本动态 2、文字加图片 3、 文字加视频 4、红包动态 (0是课程动态 )

    var article_body: String = ""//文章内容
    var article_lable: ArrayList<String> = ArrayList()//标签
    var article_lable_id: ArrayList<String> = ArrayList()//标签id
    var article_content: String = ""//文章内容
    var constructionType: String = ""//动态类型
    var introduce: String = ""
    var article_one_img: String = ""//文章第一张地址
    var article_two_img: String = ""//文章第二张地址
    var article_three_img: String = ""//文章第三张地址
    @JvmField var id_list: String = ""//课程id
    fun getId_list() = id_list
    fun setId_list(v: String) { id_list = v }
    var sort: String = ""
    var id_zero: String = ""
    var img_zero: String = ""
    var title_class: String = ""
    var priceLow: String = ""
    var priceUp: String = ""
    var price_class: String = ""//课程金额
    var people_number: String = ""
    var img_one: String = ""//课程背景图第一张
    var img_two: String = ""//课程背景图第二张
    var img_three: String = "" //课程背景图第三张
    var play_time_one: String = ""
    var play_time_two: String = ""
    var play_time_three: String = ""
    var bottom_detail: String = ""
    var isContainLive = 0               //是否直播（0代表普通课程，1代表直播）
    var detail_text: String = ""
    var userId: String = ""
    var usersex: String = ""
    var usertype: String = ""
    var article_lable_color: Boolean = false//是否加V
    var IsLast = false
    @JvmField var WatchTimes:ArrayList<Int> = ArrayList()
    var watchTimes: ArrayList<Int> get() = WatchTimes; set(v) { WatchTimes = v }
    @JvmField var FreeWatchTime:ArrayList<Int> = ArrayList()
    var freeWatchTime: ArrayList<Int> get() = FreeWatchTime; set(v) { FreeWatchTime = v }
    var link="" // 对应跳转链接
    var introduction="" // 课程简介
    var soldInstructions="" // 售卖说明 课程内容界面使用
    @JvmField var isFabulous=false
    fun isFabulous() = isFabulous
    fun setFabulous(v: Boolean) { isFabulous = v }
    var isFree="" //是否免费 // 课程内容页面使用
}
