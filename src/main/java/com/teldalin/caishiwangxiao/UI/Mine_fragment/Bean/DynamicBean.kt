package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

/**
 * viewType defaults to 1, not 0, so a new instance starts as that view type.
 */
class  DynamicBean {
    var viewType: Int = 1
    var Times: String = ""
    var UserInfoName: String = ""
    var ReplyContent: String = ""
    var MineContent: String = ""
    var SourceType: String = ""
    var SourcId: String = ""
    var AuthorId: String = ""
    var UserImg: String = ""
    var isComment: Boolean = false
    var isFabulous: Boolean = false
}
