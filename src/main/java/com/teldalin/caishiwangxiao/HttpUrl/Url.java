/*
 * Holds the client's server addresses as static strings that other code reads directly: an HTTPS
 * base, a secure WebSocket base, an image host, and many REST endpoints. Each endpoint except
 * PeopleNumberRoom is BASE_URL joined to a "/v3/api/..." path. A constant ending in "/" (or in
 * "sourceId=", as FABULOUS_NUMBER does) gets its final segment from the caller. For example,
 * GetUserInfo plus an id gives BASE_URL + "/v3/api/personal/info/" + id. Constants without a
 * trailing slash are used unchanged. No methods or instance state exist, so nothing depends on
 * call order beyond class initialization.
 */
package com.teldalin.caishiwangxiao.HttpUrl;

import com.teldalin.caishiwangxiao.Tools.SpTool;

/**
 * Every "static final String" here that is built only from literals and BASE_URL is a compile-time
 * constant, so Java copies its value into each class that uses it. After changing BASE_URL or a
 * path, recompile those callers too, or they keep the old string. IMG_HOST is the exception: it is
 * neither final nor a constant expression. It is read through SpTool.INSTANCE.getImgHost() once,
 * when this class is first initialized, and a later change in SpTool reaches this field only if
 * code assigns it again. PeopleNumberRoom has no BASE_URL prefix, so its caller must supply the
 * host. Several constants share the same string, so editing one leaves the others as they were.
 */
public class Url {

    /**
     * http地址
     */
    public static final String BASE_URL = "https://api.edu-portal.example";

    /**
     * webSocket
     */
    public static final String BASE_WEBSOCKET = "wss://api.edu-portal.example";

    /**
     * 请求图片域名
     */
    public static String IMG_HOST = SpTool.INSTANCE.getImgHost();

    /**
     * 用户登录
     */
    public static final String Login = BASE_URL + "/v3/api/login";
    /**
     * 忘记密码重置
     */
    public static final String ResetPassword = BASE_URL + "/v3/api/forget-pass";
    /**
     * 刷新token
     */
    public static final String ChangeToken = BASE_URL + "/v3/api/token-exchange";
    /**
     * 广播推送
     */
    public static final String BroadCastPush = BASE_URL + "/v3/api/recommend/common-select";
    /**
     * 邀请码绑定游客
     */
    public static final String Bind = BASE_URL + "/v3/api/sys/user/tourists-positive";
    /**
     * 保存设备信息
     */
    public static final String POSTDEVICE = BASE_URL + "/v3/api/device";
    /**
     * 首页轮播图
     */
    public static final String HOME_BANNER = BASE_URL + "/v3/api/sys/adv/banner";
    /**
     * 发现-1
     */
    public static final String DISCOVER_ONE = BASE_URL + "/v3/api/search/recommend/";
    /**
     * 发现-2
     */
    public static final String DISCOVER_TWO = BASE_URL + "/v3/api/search/";
    /**
     * 首页搜索
     */
    public static final String HOME_SEARCH = BASE_URL + "/v3/api/search/";
    /**
     * 资料头部
     */
    public static final String TeacherFalgList = BASE_URL + "/v3/api/teacher/label/";
    /**
     * 资料 GroupDataList + 标签single id -->分类
     */
    public static final String GroupDataList = BASE_URL + "/v3/api/chat/group/data/classify/list/";
    /**
     * 资料 GroupDataList + 更多
     */
    public static final String GroupDataNextList = BASE_URL + "/v3/api/chat/group/data/classify/children/list/";
    /**
     * 资料 GroupInfoData + groupId -->更多资料
     */
    public static final String GetGroupInfoData = BASE_URL + "/v3/api/chat/group/data/instance/list/";
    // 首页文章详情url
    public static final String ArticleDetail = BASE_URL + "/v3/api/acl/detail/";
    // 首页直播间人数url
    public static final String BroadNumPeople = BASE_URL + "/v3/api/kc/direct-broadcast/subscribe/count/";
    // 首页预订直播间反馈
    public static final String BroadFeedback = BASE_URL + "/v3/api/kc/direct-broadcast/feedback/";
    // 首页直播间详情
    public static final String BroadDetail = BASE_URL + "/v3/api/kc/direct-broadcast/detail/";
    // 直播间信息
    public static final String BroadInfo = BASE_URL + "/v3/api/kc/direct-broadcast/info/";
    // 发送验证码url
    public static final String GET_CODE_MOBILE = BASE_URL + "/v3/api/phone-code/";
    // 老师详情
    public static final String TeacherDeatil = BASE_URL + "/v3/api/teacher/info/";
    // 罗列直播间内容
    public static final String TeacherClass = BASE_URL + "/v3/api/kc/course/";
    // 老师标签列表url
    public static final String TeacherFlag = BASE_URL + "/v3/api/teacher/label/";
    // 老师一天所有课堂列表
    public static final String GetBroadDetail = BASE_URL + "/v3/api/kc/direct-broadcast/";
    // 课件课堂简介
    public static final String CLASSROOM_DETAIL = BASE_URL + "/v3/api/kc/course/classroom/";
    // 课件章节课堂列表
    public static final String CHAPTER_LIST = BASE_URL + "/v3/api/kc/classroom/chapter/";
    // 课件课堂列表
    public static final String CLASS_LIST = BASE_URL + "/v3/api/kc/app/course/package-list";
    // 根据课件id获取课程对象列表详情
    public static final String CLASS_LIST_DETAIL = BASE_URL + "/v3/api/kc/course/detail/";
    //课堂转发页面详情
    public static final String CHAPTER_DETAIL = BASE_URL + "/v3/api/kc/chapter/";
    // 课堂转发页面详情 - 文章内课片详情
    public static final String VedioDetail = BASE_URL + "/v3/api/kc/curriculum/";
    // 课堂转发页面详情 - 文章内文章详情
    public static final String GetChapterDetail = BASE_URL + "/v3/api/kc/chapter/detail/";
    // 章节讲义列表
    public static final String LECTURE_LIST = BASE_URL + "/v3/api/kc/chapter/lecture/";
    // 讲义详情
    public static final String LECTURE_DETAIL = BASE_URL + "/v3/api/kc/lecture/detail/";
    // 上传资料图片文件
    public static final String UPDATA_FILE_PICTURE = BASE_URL + "/v3/api/upload/image";
    // 创建用户信息
    public static final String USER_INFO = BASE_URL + "/v3/api/personal/update/info";
    // 判断手机号是否合法
    public static final String USER_PHONE_STATA = BASE_URL + "/v3/api/personal/validate/mobile/";
    // 新增地址
    public static final String ADD_ADDRESS = BASE_URL + "/v3/api/address/add";
    // 用户默认地址
    public static final String GET_DEFAULT_ADDRESS = BASE_URL + "/v3/api/address/default/";
    // 获取用户默认地址
    public static final String GetUserDefaultAddress = BASE_URL + "/v3/api/address/default/";
    // 更新地址
    public static final String UPDATA_ADDRESS = BASE_URL + "/v3/api/address/update";
    // 收获地址列表
    public static final String RECEVICING_ADDRESS_LIST = BASE_URL + "/v3/api/address/list/";
    // 删除收获地址/address/delete/{addressId}
    public static final String DELETE_ADDRESS = BASE_URL + "/v3/api/address/delete/";
    // 更新默认地址
    public static final String UPDATA_DEFAULT_ADDRESS = BASE_URL + "/v3/api/address/update";
    // 我的用户收藏
    public static final String GetUserCollection=BASE_URL+"/v3/api/acl/user/collection";
    // 我的群聊
    public static final String GET_GROUP_LIST = BASE_URL + "/v3/api/chat/group/member/list/";
    // 我的资料
    public static final String GetUserDynamic=BASE_URL+"/v3/api/acl/user/dynamic";
    // 获取群资料放送成功结果
    public static final String GET_GROUP_INFO = BASE_URL + "/v3/api/chat/group/info/";
    // 资料中心群信息
    public static final String GET_GROUP_NOTICE = BASE_URL + "/v3/api/chat/group/notice/list/";
    //新闻反馈id获取用户
    public static final String COMMENT_NUMBER = BASE_URL + "/v3/api/acl/user/comment/count";
    //老师动态
    public static final String GET_TEACHER_DYNAMIC = BASE_URL + "/v3/api/teacher/dynamic/";

    /**
     * Has no trailing slash, so the full address is simply BASE_URL +
     * "/v3/api/sys/user/user-bind-status", with nothing appended to the path. Any values the
     * request needs must travel as query parameters or in the body. This string is unrelated to
     * GET_CODE_MOBILE, which ends in "/" and expects a phone segment appended. It is also
     * unrelated to BindPhone, the separate "bind-mobile" address that the bind flow posts to.
     */
    public static final String Verification = BASE_URL + "/v3/api/sys/user/user-bind-status";  //验证是否绑定
    /**
     * Despite the shared "Verification" prefix with the line above, this points at the chat
     * conversation list ("/v3/api/chat/message/conversation/list") and not at a user-binding
     * check. It takes no appended segment, unlike GET_GROUP_LIST, which ends in "/" for an id.
     * Renaming either constant is safe for the server. Only the string value decides which
     * endpoint is called, and callers must be recompiled because the value is inlined into them.
     */
    public static final String VerificationList = BASE_URL + "/v3/api/chat/message/conversation/list";  //会话列表

    /**
     * 绑定手机号
     */
    public static final String BindPhone = BASE_URL + "/v3/api/sys/user/bind-mobile";

    /**
     * 手机号是否已被使用
     */
    public static final String HavePhone = BASE_URL + "/v3/api/sys/user/phone-have-use";

    /**
     * 用户简要信息
     */
    public static final String GetUserSimpleInfo = BASE_URL + "/v3/api/sys/user/detail/simple/";

    /**
     * 系统配置
     */
    public static final String GetSysConfig = BASE_URL + "/v3/api/sys/conf/value/";

    /**
     * 反馈
     */
    public static final String FEEDBACK = BASE_URL + "/v3/api/personal/feedback";

    /**
     * 用户私聊老师
     */
    public static final String QuestionAnswer = BASE_URL + "/v3/api/mentoring/list/";

    /**
     * 发送提问
     */
    public static final String SendQuestion = BASE_URL + "/v3/api/mentoring/ask";

    /**
     * 系统消息
     */
    public static final String GetMessageList = BASE_URL + "/v3/api/chat/message/system/msg/list";
    /**
     * Built from exactly the same path as TeacherDeatil ("/v3/api/teacher/info/"), so both give
     * identical URLs once a teacher identifier is appended after the trailing slash. For example,
     * appending "42" yields BASE_URL + "/v3/api/teacher/info/42". Because the two are separate
     * constants, changing the path here does not change TeacherDeatil. Callers using the other
     * name would still hit the old address.
     */
    public static final String GET_TEACHER_INFO = BASE_URL + "/v3/api/teacher/info/";

    /**
     * 消息标识
     */
    public static final String UserImType = BASE_URL + "/v3/api/sys/user/user-im-type";

    /**
     * 用户信息获取
     */
    public static final String GetUserInfo = BASE_URL + "/v3/api/personal/info/";

    /**
     * app检验版本
     */
    public static final String AppVersion = BASE_URL + "/v3/api/sys/version/android";

    /**
     * 课堂更多列表
     */
    public static final String GetColumnList = BASE_URL + "/v3/api/kc/question/column/";

    /**
     * 课堂
     */
    public static final String GetChapterList = BASE_URL + "/v3/api/chapter/list";

    /**
     * 打开课堂的子课堂（有节点）
     */
    public static final String GetChapterChildrenList = BASE_URL + "/v3/api/chapter/children/list";

    /**
     * 打开该节点获取所有题目的信息
     */
    public static final String GetQuestionDetails = BASE_URL + "/v3/api/question/detail";

    /**
     * 历史错题课堂
     */
    public static final String GetErrorListColumn = BASE_URL + "/v3/api/chapter/error/list";

    /**
     * 打开历史错题的子课堂（有节点）
     */
    public static final String GetErrorChildrenList = BASE_URL + "/v3/api/chapter/children/error/list";

    /**
     * 该课堂清除历史错题
     */
    public static final String ClearChapterHistory = BASE_URL + "/v3/api/homework/remove/member/question/log";

    /**
     *  最新（收藏、错误）题目
     */
    public static final String NewestCollection = BASE_URL + "/v3/api/question/collect/list";

    /**
     *  最新（收藏、错误）题目
     */

    public static final String NewestError = BASE_URL + "/v3/api/question/error/list";
    /**
     *  经常（收藏、错误）题目
     */
    public static final String RankCollection = BASE_URL + "/v3/api/question/collect/rank";

    /**
     *  经常（收藏、错误）题目
     */
    public static final String RankError = BASE_URL + "/v3/api/question/error/rank";

    /**
     * 收藏的题库课程
     */
    public static final String GetCollcetionListColumn = BASE_URL + "/v3/api/chapter/collect/list";

    /**
     * 收藏的子课程(有节点)
     */
    public static final String GetCollectionChildrenList = BASE_URL + "/v3/api/chapter/children/collect/list";

    /**
     * 打开收藏节点的题目信息
     */
    public static final String GetCollectionQuestionList = BASE_URL + "/v3/api/question/chapter/collect/list";

    /**
     * 打开错题的题目信息
     */
    public static final String GetErrorQuestionList = BASE_URL + "/v3/api/question/chapter/error/list";

    /**
     * 某节点下所有能答的题目
     */
    public static final String GetHomeWorkQuestion = BASE_URL + "/v3/api/homework/question/list";

    /**
     * 做完作业
     */
    public static final String HomeWorkList= BASE_URL + "/v3/api/homework/list";

    /**
     * 纠错
     */
    public static final String correction= BASE_URL + "/v3/api/homework/error/correction";

    /**
     * 纠错
     */
    public static final String add_Analysis= BASE_URL + "/v3/api/question/analysis/correction";

    /**
     * 题目统计
     */
    public static final String QuestionTJ= BASE_URL + "/v3/api/kc/home/question/statistic";

    /**
     * 老师模块 - 分类群
     */
    public static final String getClassAboutGroupList = BASE_URL + "/v3/api/chat/group/list/";

    /**
     * 老师模块 - 分类单人
     */
    public static final String getClassAboutSingleList = BASE_URL + "/v3/api/teacher/list/";

    /**
     * 老师模块 - 标签
     */
    public static final String IntentionListTag = BASE_URL + "/v3/api/labels/list/";

    /**
     * 老师模块 - 获取考试须知
     */
    public static final String GetExamMustKnown = BASE_URL + "/v3/api/instruction/";

    /**
     * 首页搜索 - 点击更多
     */
    public static final String GetHomeColumnList = BASE_URL + "/v3/api/kc/home/question/column/";

    /**
     * 首页搜索 - 点击跳转点
     */
    public static final String IsHaveHomeWork = BASE_URL + "/v3/api/homework/haveHomework/";

    /**
     * 首页搜索 -去看一眼
     */
    public static final String GetHomeListClassroomList = BASE_URL + "/v3/api/recommend/home/questionBank/classroom/";

    /**
     *  学生意向 模块
     */
    public static final String List_Intentions = BASE_URL + "/v3/api/kc/studentIdea/industry-student-idea";

    /**
     *  学生意向 模块，二级列表
     */
    public static final String CHOOSE_LEARN_DETAIL = BASE_URL + "/v3/api/kc/studentIdea/detail/";

    /**
     *  学生意向 模块，三级列表
     */
    public static final String CHOOSE_LEARN_INDUSTRY = BASE_URL + "/v3/api/kc/studentIdea/choose/";

    /**
     *  获取时间
     */
    public static final String GetExamTime = BASE_URL + "/v3/api/instruction/time/";

    /**
     * 设置考试时间
     */
    public static final String SetExamTime = BASE_URL + "/v3/api/instruction/time/set";

    /**
     * 获取学习数量和时间
     */
    public static final String GetStudyCount = BASE_URL + "/v3/api/kc/curriculum/study/count";

    /**
     * 支付宝下单
     */
    public static final String GetPaySign = BASE_URL + "/v3/api/cu/pay/sign";
    /**
     * 支付宝下单后的返回
     */
    public static final String SendServerCallback = BASE_URL + "/v3/api/cu/pay/pre-success";

    /**
     * 获取我的订单
     */
    public static final String GetOrderList = BASE_URL + "/v3/api/cu/order/user-order";

    /**
     * 订单详情
     */
    public static final String GetOrderDetail = BASE_URL + "/v3/api/sys/order-detail";

    /**
     * 取消订单
     */
    public static final String CancleOrder = BASE_URL + "/v3/api/cu/order/status-change";
    /**
     * 修改订单地址
     */
    public static final String UpdataOrderAddress = BASE_URL + "/v3/api/cu/order/address-change";

    /**
     * 回答评论
     */
    public static final String SendComment = BASE_URL + "/v3/api/acl/comment/published";

    /**
     * 发送举报
     */
    public static final String ComplaintComment = BASE_URL + "/v3/api/acl/report";
    /**
     * 获取文章详情
     */
    public static final String GetArticleDetail = BASE_URL + "/v3/api/acl/es/article/";

    /**
     * 点击收藏
     */
    public static final String Collection = BASE_URL + "/v3/api/acl/collection/click";

    /**
     * 判断是否收藏
     */
    public static final String WhetherCollection = BASE_URL + "/v3/api/acl/collection/have";
    /**
     * 点击点赞
     */
    public static final String DO_FABULOUS = BASE_URL + "/v3/api/acl/like/click";

    /**
     * 判断是否点赞
     */
    public static final String WhetherFabulous = BASE_URL + "/v3/api/acl/like/have";

    /**
     * 获取文章点赞数量
     */
    public static final String FABULOUS_NUMBER = BASE_URL + "/v3/api/acl/like/count?sourceType=article&sourceId=";
    /**
     * 获取文章点赞数量
     */
    public static final String FabulousNum = BASE_URL + "/v3/api/acl/like/count";

    /**
     * 获取评论列表
     */
    public static final String CommentList = BASE_URL + "/v3/api/acl/user/comment/view";

    /**
     * 预约列表
     */
    public static final String YUYUEBROAD = BASE_URL + "/v3/api/cu/log/member-subscribe-log";

    /**
     * 判断是否预约
     */
    public static final String isSubscribe = BASE_URL + "/v3/api/cu/log/user-have-subscribe-live";

    /**
     * 听课列表
     */
    public static final String StudyList = BASE_URL + "/v3/api/cu/assets/course/list";

    /**
     * 直播间接口
     */
    public static final String GETVID = BASE_URL + "/v3/api/kc/video-auth/";

    /**
     * 直播间打点
     */
    public static final String Burying = BASE_URL + "/v3/api/sys/dbp/log";

    /**
     * 用户听课时长
     */
    public static final String PostViewingTime = BASE_URL + "/v3/api/sys/dbp/study/log";

    /**
     * 查询课程包下面的课程
     */
    public static final String PushClassList = BASE_URL + "/v3/api/kc/course-package/";

    /**
     * 创建订单
     */
    public static final String CreateOrder = BASE_URL + "/v3/api/cu/order/create-order";

    /**
     * 获取人数
     */
    public static final String PeopleNumberRoom = "/v3/live-number/";


    /**
     * 首页
     * */
    //搜索地址的列表
    public static final String CITY_LIST = BASE_URL + "/v3/api/address/cities/list";

    /**
     * 数据上报
     * */
    public static final String DataReport = BASE_URL + "/v3/api/kc/statistic/";

}
