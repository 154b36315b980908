/*
 * Mutable address record; every string defaults to empty and have defaults to false.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

class address_bean {
    var have = false
    var id = ""
    var user_name = ""
    var user_phone = ""
    var address = ""
    var detailAddr = ""

    var provinceID = ""
    var urbanID = ""
    var districtID = ""
    var provinceName = ""
    var urbanName = ""
    var districtName = ""

    @JvmField var is_check = 0
    fun is_check() = is_check
    fun set_check(v: Int) { is_check = v }
}
