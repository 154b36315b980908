package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

/**
 * viewType defaults to 1, not 0, so a new instance starts as that view type.
 */
class  DynamicBean {
    var viewType: Int = 1
    @JvmField var Times: String = ""
    var times: String get() = Times; set(v) { Times = v }
    var UserInfoName: String = ""
    var ReplyContent: String = ""
    @JvmField var MineContent: String = ""
    var mineContent: String get() = MineContent; set(v) { MineContent = v }
    var SourceType: String = ""
    var SourcId: String = ""
    @JvmField var AuthorId: String = ""
    var authorId: String get() = AuthorId; set(v) { AuthorId = v }
    var UserImg: String = ""
    var isComment: Boolean = false
    var isFabulous: Boolean = false
}
