package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * Both fields have defaults, so a new instance starts with an empty name and unchecked.
 */
class FeedBackBean {
    var Name:String =""
    var IsCheck:Boolean =false
}
