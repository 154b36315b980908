/*
 * Holds one list row: a view type that defaults to 1, time, user name and image, reply and own
 * text, SourceType, SourcId, author id, and the isComment and isFabulous flags.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

class  DynamicBean {
    var viewType: Int = 1
    @JvmField var Times: String = ""
    var times: String get() = Times; set(v) { Times = v }
    var UserInfoName: String = ""
    var ReplyContent: String = ""
    var mineContent: String = ""
    var SourceType: String = ""
    var SourcId: String = ""
    var authorId: String = ""
    var UserImg: String = ""
    var isComment: Boolean = false
    var isFabulous: Boolean = false
}
