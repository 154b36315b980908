/*
 * Mutable holder for one industry list entry; it defaults to collapsed with viewType 1, empty
 * strings and an empty kaoshiit list.
 */
package com.zalberia.doorknowquestionbank.bean.brush

import java.util.ArrayList

class BrushChooseIndustryBean {

    //是否展开子目录
    var expanded:Boolean=false
    //显示类型 一级标题 可展开子级 考试详情
    var viewType=1


    var showName=""
    var id=""
    var fatherId=""
    var childicon=""
    var description=""
    var icon=""
    var kaoshiit=ArrayList<String>()
    var kaoshi=""

}
