/*
 * Carries a response string plus position (default 0) and pos.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class PostBeanTwo
{
    var response:String=""
    var position:Int=0
    var pos =-1//初始状态为-1
}
