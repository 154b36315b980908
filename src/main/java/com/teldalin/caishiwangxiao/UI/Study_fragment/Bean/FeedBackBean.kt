/*
 * Keeps a name and a checked flag, where each lowercase property reads and writes its capitalized
 * field.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

class FeedBackBean {
    @JvmField var Name:String =""
    var name: String get() = Name; set(v) { Name = v }
    var IsCheck:Boolean =false
    var isCheck: Boolean get() = IsCheck; set(v) { IsCheck = v }
}
