/*
 * Named entry with an id and a checked flag, exposed as a field and through accessors.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class TB_Bean {
    var tb_name: String = ""
    var id: String = ""
    @JvmField var checked_tb: Boolean = false
    fun getChecked_tb() = checked_tb
    fun setChecked_tb(v: Boolean) { checked_tb = v }
}
