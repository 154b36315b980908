/*
 * Holds one list row: name, key, image, id, role, sex, display flags, a title and a
 * posStart/posEnd pair.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

class GroupListBean {
    var IsShowFlag = false//是否显示标签
    var viewType = -1//0正常头像显示，1显示群主图标，2显示管理员图标
    /**
     * 姓名(名称)
     */
    @JvmField var ListName:String = ""
    var listName: String get() = ListName; set(v) { ListName = v }
    /**
     * 用户唯一标识
     */
    var key:String = ""
    /**
     * 头像
     */
    @JvmField var ListImg:String=""
    var listImg: String get() = ListImg; set(v) { ListImg = v }
    /**
     * 列表Id
     */
    var ListId:String=""
    /**
     * 身份
     */
    var role:String=""
    /**
     * 性别
     */
    var Listsex:String=""
    //是否显示特殊字
    var IsShowEspecially=false
    //标题
    var titleText:String=""
    var posStart:Int = 0
    var posEnd=0


}
