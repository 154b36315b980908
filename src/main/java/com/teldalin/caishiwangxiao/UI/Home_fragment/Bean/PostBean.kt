/*
 * Carries a single string field, resonpen, defaulting to empty.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

/**
 * 自定义Post事件
 */
class PostBean
{
    var resonpen:String=""
}
