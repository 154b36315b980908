package com.teldalin.caishiwangxiao.Dialog.Bean

/**
 * 类描述：是否需要刷新
 */
class WheatherRefresh {

    /**
     * 是否操作
     */
    var Do = false
}
