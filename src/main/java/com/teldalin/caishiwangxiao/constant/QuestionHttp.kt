/*
 * Collects the request URLs for the app's backend and the prefixes for image addresses in one
 * object, so callers read them as constants instead of building strings themselves. Each endpoint
 * is the private base address joined at compile time to a path. The path's shape tells the caller
 * what is still missing: a complete path is used as is, a path ending in a slash expects an id or
 * key to be appended, and a path with %s placeholders expects String.format. The get or post noted
 * above each constant is documentation only, and nothing here enforces the HTTP method.
 */
package com.teldalin.caishiwangxiao.constant

import kotlin.jvm.JvmStatic

/**
 * Because this is an object with const members, every URL here is a compile-time constant that
 * Kotlin and Java callers copy into their own bytecode, so a changed value takes effect only after
 * those callers are recompiled. Several names resolve to identical strings, for example
 * BRUSH_QUESTION_SUBMIT_PAPER and BRUSH_QUESTION_SUBMIT_PAPER_NEW, HOME_SEARCH_TAO_CAN and
 * CLASSIFICATION_LIST, and IMG_URL and IMAGE_URL. Each is its own constant, so editing one leaves
 * the other unchanged. Names ending in _OLD point at a question/v1 path, while their unsuffixed
 * partners point at a v3/api path.
 */
object QuestionHttp {

    /**
     * Every endpoint constant in this object starts with this value. Because it ends in a slash,
     * the paths joined to it start without one. Adding a leading slash to a path would produce a
     * double slash, and removing the trailing slash here would run the host straight into every
     * path. Changing it moves all endpoints to the new server at once, while the image prefixes
     * below are separate strings and keep their own value.
     */
    private const val BASE_URL = "https://api.learning-app.example/"

    /**
     * 图片路径：图片路径拼接
     */
    const val IMG_URL = "https://images.learning-app.example/"

    @JvmStatic
    fun imgFormat(url: String) : String{
        // Plain string concatenation, evaluated at each call rather than at compile time. For
        // example, the path "avatar/12.png" becomes IMG_URL followed directly by "avatar/12.png",
        // with the slash that ends IMG_URL separating host and path. A full address passed in is
        // not detected and gets the prefix added in front of it anyway.
        return IMG_URL + url
    }

    /**
     * 图片路径拼接：
     */
    const val IMAGE_URL_TWO = "https://images.learning-app.example"

    /**
     * 图片路径：图片路径拼接
     */
    const val IMAGE_URL = "https://images.learning-app.example/"

    /**
     * 更新接口
     * get
     */
    const val VERSION = BASE_URL + "user/v1/app/get/app/version/1"


    /**
     * 登陆接口
     * post
     */
    const val LOGIN_LOGIN = BASE_URL + "user/v1/app/login"

    /**
     * 同步
     * post
     */
    const val WHEATHER_SYNC = BASE_URL + "sync/v1/sync/finished"

    /**
     * 刷题同步
     * post
     */
    const val SYNCHISTORY = BASE_URL + "sync/v1/sync/record"

    /**
     * 退出
     * post
     */
    const val LOGINOUT = BASE_URL + "user/v1/app/logout"

    /**
     * 通知
     * get
     */
    const val HOTARTICLE = BASE_URL + "user/v1/app/get/hot/article"

    /**
     * 定时
     * get
     */
    const val EXAM_TIME = BASE_URL + "question/v1/app/exam/query/info/"

    /**
     * 淘餐
     * get
     */
    const val HOME_SEARCH_TAO_CAN = "${BASE_URL}question/v1/setmeal/setmeal/list"

    /**
     * 发现详情
     * get
     */
    const val DISCOVER_CONTENT = BASE_URL + "user/v1/app/get/newest/article/"

    /**
     * 发现列表
     * get
     */
    const val DISCOVER_LIST = "${BASE_URL}user/v1/app/get/newest/article"

    /**
     * 获取绑定手机号
     * get
     */
    const val BIND_PHONE = "${BASE_URL}user/v1/app/query/bind/2"

    /**
     * 删除某条消息
     * post
     */
    const val DELETE_MESSAGE = BASE_URL + "user/v1/app/delete/message/"

    /**
     * 激活码
     * get
     */
    const val CODE = BASE_URL + "order/v1/app/pay/courseActivate/"

    /**
     * 激活码
     * get
     */
    const val CODE_ACTIVATION = BASE_URL + "order/v1/app/pay/courseActivateCategory"

    /**
     * 题库
     * get
     */
    const val LASTCODE = BASE_URL + "order/v1/app/pay/courseQuestionBank"

    /**
     * 讨论区分类
     * get
     */
    const val DISCOVER_CLASSIFICATION = BASE_URL + "user/v1/app/get/article"

    /**
     * 讨论区内的banner
     * get
     */
    const val DISCOVER_BANNER = BASE_URL + "user/v1/app/get/app/discover/advert/"

    /**
     * 消息列表
     * get
     */
    const val HOME_MESSAGE_LIST = BASE_URL + "user/v1/app/get/member/message/list"

    /**
     * 提交四种
     * post
     */
    const val BRUSH_QUESTION_SUBMIT_PAPER = BASE_URL + "question/v1/test/page/hand/over"

    /**
     * 提交四种
     * post
     */
    const val BRUSH_QUESTION_SUBMIT_PAPER_NEW = BASE_URL + "question/v1/test/page/hand/over"

    /**
     * 提交四种
     * post
     */
    const val BRUSH_QUESTION_SUBMIT_PAPER_NEW_NEW = BASE_URL + "v3/api/question/exam/over"

    /**
     * 做题记录
     * post
     */
    const val BRUSH_QUESTION_PRACTICE_RECORD_OLD = BASE_URL + "question/v1/add/question/log"

    /**
     * 同步学习记录
     * post
     */
    const val BRUSH_QUESTION_SYNCHRONIZE_TIME = BASE_URL + "question/v1/sync/member/question/learn/log"


    /**
     * 做题记录
     * post
     */
    const val BRUSH_QUESTION_PRACTICE_RECORD = BASE_URL + "v3/api/question/add/member/question/log"

    /**
     * 检测
     * post
     */
    const val BRUSH_QUESTION_ADD_DETECTION_TO_DO_THE_INSCRIPTION_OLD = BASE_URL + "question/v1/add/member/testing/log"

    /**
     * 检测
     * post
     */
    const val BRUSH_QUESTION_ADD_DETECTION_TO_DO_THE_INSCRIPTION = BASE_URL + "v3/api/question/member/testing/log"

    /**
     * 收藏
     * post
     */
    const val BRUSH_QUESTION_COLLECTION_OLD = BASE_URL + "question/v1/add/collect/log"

    /**
     * 收藏
     * post
     */
    const val BRUSH_QUESTION_COLLECTION = BASE_URL + "v3/api/question/member/collect"

    /**
     * 纠错
     * post
     */
    const val BRUSH_QUESTION_ERROR_CORRECTION = BASE_URL + "v3/api/question/error/correction"

    /**
     * 淘餐头部
     * get
     */
    const val CLASSIFICATION_LIST = BASE_URL + "question/v1/setmeal/setmeal/list"

    /**
     * 刷题历史记录
     * post
     */
    const val HOMEWORKADDHISTORY = BASE_URL + "v3/api/homework/add/member/question/log"

    /**
     * 刷题历史记录清空
     * post
     */
    const val BRUSH_QUESTION_HISTORY_CLEAR = BASE_URL + "v3/api/question/member/cancel/rollback/log"

    /**
     * 刷题历史记录清空
     * post
     */
    const val BRUSH_QUESTION_HISTORY_CLEAR_OLD = BASE_URL + "question/v1/cancel/rollback/log"

    /**
     * 刷题历史记录
     * post
     */
    const val BRUSH_ADD_HISTORY = BASE_URL + "v3/api/question/member/rollback/log"

    /**
     * 移除错题
     * post
     */
    const val REMOVEW_ERROR_QUESTION = BASE_URL + "v3/api/question/clear/error/question/log"

    /**
     * 刷题详情
     * post
     */
    const val BRUSH_QUESTION_DETAIL = BASE_URL + "v3/api/question/list"

    /**
     * 获取分类切换列表
     * get
     */
    const val BRUSH_QUESTION_CATEGORY_LIST = BASE_URL + "order/v1/category/change/list/%s"

    /**
     * 获取行业
     * get
     */
    const val BRUSH_QUESTION_INDUSTRY = BASE_URL + "question/v1/make/question/index/select/category"

    /**
     * 刷题模块切换
     * get
     */
    const val BRUSH_QUESTION_SWITCH_MODE = BASE_URL + "v3/api/question/change/module"

    /**
     * 切换付费行业
     * get
     */
    const val BRUSH_QUESTION_SWITCH_CATEGORY = BASE_URL + "order/v1/change/category/%s"

    /**
     * 获取分类切换数
     * get
     */
    const val BRUSH_QUESTION_STATISTICS = BASE_URL + "question/v1/make/question/index/question/count/%s"


    /**
     * 获取新版专栏
     * get
     */
    const val BRUSH_QUESTION_COLUMN = BASE_URL + "question/v1/make/question/index/select/column/%s"

    /**
     * 首页banner
     * get
     */
    const val BRUSH_BANNER = BASE_URL + "user/v1/app/get/app/do/exercise/advert/"

    /**
     * 首页行业
     * get
     */
    const val BRUSH_INDUSTRY = BASE_URL + "order/v1/top/category"

    /**
     * 首页多选行业
     * post
     */
    const val BRUSH_MULTIPLE_SUBJECT_SELECTION = BASE_URL + "order/v1/select/category"

    /**
     * 首页行业搜索点击
     * get
     */
    const val BRUSH_SEARCH = BASE_URL + "order/v1/category/search/"

    /**
     * 获取下级分类
     * get
     */
    const val BRUSH_NEXT = BASE_URL + "order/v1/children/category/%s"

    /**
     * Same children-category path as BRUSH_NEXT, but it ends in a slash instead of %s, so the
     * category id is appended by concatenation rather than String.format. With id 12,
     * BRUSH_NEXT_TWO + 12 and String.format(BRUSH_NEXT, 12) give the same address: the base
     * followed by order/v1/children/category/12. Mixing the two up breaks the URL. Formatting this
     * constant silently drops the extra argument and leaves the id off, and concatenating onto
     * BRUSH_NEXT leaves a literal %s in front of the id.
     */
    const val BRUSH_NEXT_TWO = BASE_URL + "order/v1/children/category/"

    /**
     * 获取顶部章节
     * get
     */
    const val BRUSH_QUESTION_TOP_CHAPTER = BASE_URL + "question/v1/query/chapter/list"

    /**
     * 获取顶部真题
     * get
     */
    const val BRUSH_QUESTION_TOP_REAL = BASE_URL + "question/v1/test/page/list"

    /**
     * 获取章节下的专栏或者免费下的行业
     * get
     */
    const val BRUSH_QUESTION_NEXT = BASE_URL + "question/v1/query/children/chapter/list"


    /**
     * 获取收藏夹列表
     * get
     */
    const val NEWEST_COLLECTION = BASE_URL + "question/v1/app/get/app/my/collect/question"

    /**
     * 获取错题列表
     * get
     */
    const val NEWEST_ERROR = BASE_URL + "question/v1/app/get/app/my/error/question"


    /**
     * 获取二级收藏夹列表
     * get
     */
    const val SECOND_CHAPTER_COLLECTION = BASE_URL + "question/v1/app/get/app/my/collect/question/down/chapter/"

    /**
     * 收藏详情
     * get
     */
    const val HOME_SHOUCHANGXIANGQIN = BASE_URL + "question/" + "v1/app/get/member/collect/question/particulars/"

    /**
     * 收藏排名列表
     * get
     */
    const val HOME_SHOUCHANGLIST = BASE_URL + "question/v1/app/get/collect/question/ranking"

    /**
     * 用户收藏列表
     * get
     */
    const val HOME_YONGHUSHOUCHANGLIEBIAO = BASE_URL + "question/v1/app/get/member/question/collect/list"

    /**
     * 收藏排名
     * get
     */
    const val HOME_COLLECTION_RANK = BASE_URL + "question/v1/app/get/collect/question/ranking/"

    /**
     * 我的收藏列表
     * get
     */
    const val HOME_COLLECTION_MINE = BASE_URL + "question/v1/app/get/member/question/collect/list"

    /**
     * 二级错题
     * get
     */
    const val SECOND_CHAPTER_ERROR = BASE_URL + "question/v1/app/get/app/my/error/question/down/chapter/"


    /**
     * 错题排名
     * get
     */
    const val HOME_WRONG_RANK = BASE_URL + "question/v1/app/get/error/question/ranking/"

    /**
     * 错题列表
     * get
     */

    const val HOME_WRONG_MINE = BASE_URL + "question/v1/app/get/member/error/question/list"

    /**
     * 错题详情
     * get
     */
    const val HOME_WRONG_DETAIL = BASE_URL + "question/v1/app/get/member/error/question/particulars/%s"

    /**
     * 消息修改
     * post
     */
    const val HOME_MESSAGE_CHANGE = BASE_URL + "user/v1/app/update/message/read/state/"

    /**
     * 消息详情
     * get
     */
    const val HOME_MESSAGE_CONTEXT = BASE_URL + "user/v1/app/get/message/particulars/"

    /**
     * 获取分类列表
     * get
     */
    const val WRONG_CHPATER = BASE_URL + "question/v1/app/get/app/my/error/question/chapter/"

    /**
     * 获取专栏列表
     * get
     */
    const val WRONG_COLUMN = BASE_URL + "question/v1/app/get/app/my/error/question/column/"

    /**
     * 获取分类列表
     * get
     */
    const val COLLECTION_CHPATER = BASE_URL + "question/v1/app/get/app/my/collect/question/chapter/"

    /**
     * 获取专栏列表
     * get
     */
    const val COLLECTION_COLUMN = BASE_URL + "question/v1/app/get/app/my/collect/question/column/"


    /**
     * 首页
     * popular
     * get
     */
    const val HOME_LIST = BASE_URL + "question/v1/before/week/pk/ranking"

    /**
     * 题目
     * popular
     * get
     */
    const val HOME_RANK_QUESTION = BASE_URL + "question/v1/add/question"


    /**
     * 提交题目
     * popular
     * post
     */
    const val HOME_RANK_QUESTION_SUBMIT = BASE_URL + "question/v1/pk/hand/over"

    /**
     * 今日数据
     * popular
     * get
     */
    const val HOME_RANK_TODAY_STATISTICS = BASE_URL + "question/v1/get/index/accuracy"

    /**
     * 分析
     * popular
     * post
     */
    const val HOME_RANK_ANALYSIS = BASE_URL + "question/v1/select/analysis"

    /**
     * 熟悉程度添加
     * popular
     * post
     */
    const val HOME_RANK_ADD_RECORD = BASE_URL + "question/v1/add/pk/question/log"


    /**
     * 规则
     * popular
     * get
     */
    const val HOME_RANK_RULE = BASE_URL + "question/v1/member/pk"

    /**
     * 套餐详情
     * get
     */
    const val HOME_COURSE_DETAIL = BASE_URL + "question/v1/setmeal/setmeal/info"

    /**
     * 奖励
     * popular
     * get
     */
    const val HOME_JIANGLI = BASE_URL + "question/v1/app/get/task/rewards"

    /**
     * 标题
     * popular
     * get
     */
    const val HOME_TITLE = BASE_URL + "question/v1/app/task/tag"


    /**
     * 今日
     * popular
     * post
     */
    const val HOME_TODAY = BASE_URL + "question/v1/app/add/member/today/task/twe"

    /**
     * 挑战分享
     * popular
     * post
     */
    const val HOME_PK_SHARE = BASE_URL + "question/v1/add/pk/share/number/"


    /**
     * 我的题库
     * get
     */
    const val MINE_QUESTION_BANK = BASE_URL + "question/v1/select/question/manager"

    /**
     * 预支付订单
     */
    const val HOME_PRE_PAYMENT_ORDER = "${BASE_URL}order/v1/app/pay/pay"

    /**
     * 创建订单
     * post
     */
    const val HOME_ORDER_BUILD = BASE_URL + "order/v1/member/order/build"

    /**
     * C币余额
     * get
     */
    const val MINE_C_COIN_BALANCE = BASE_URL + "user/v1/coin/amount"

    /**
     * C币交易明细
     * get
     */
    const val MINE_C_COIN_DETAIL = BASE_URL + "user/v1/coin/amount/detail/%s/%s"

    /**
     * 拍照搜题记录
     * get
     */
    const val HOME_PHOTO_SEARCH_HISTORY_DETAIL = BASE_URL + "question/v1/app/get/photograph/query/history/result/list/%s"

    /**
     * 拍照搜题列表
     * get
     */
    const val HOME_PHOTO_SEARCH_LIST = BASE_URL + "question/v1/app/get/photograph/query/history/list"

    /**
     * 拍照搜题
     * post
     */
    const val HOME_PHOTO_SEARCH = BASE_URL + "question/v1/app/get/es/query/result"

    /**
     * C币支付
     * get
     */
    const val HOME_PAYMENT_ORDER_C = "${BASE_URL}order/v1/app/pay/ccoinpay"

    /**
     * 代码支付
     * get
     */
    const val HOME_PAYMENT_ORDER_CODE = BASE_URL + "order/v1/app/pay/codepay"

    /**
     * 绑定手机号
     * post
     */
    const val HOME_BIND_MOBILE = BASE_URL + "user/v1/app/bind/phone"
}
