package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

/**
 * Holds one order row's view type, image path, title, price, payment text, creation time and
 * display flags, all empty or false by default.
 */
class Mine_Order_Bean {
     var viewType = 0
     var img_path = ""
     var title_name = ""
     var price = ""
     var pay_name = ""
     var fudai = ""
    var cretime = ""
    var isbuy = false
    /**
     * is_check_pay() and set_check_pay() only read and write this field.
     */
    @JvmField var is_check_pay = false
    fun is_check_pay() = is_check_pay
    fun set_check_pay(v: Boolean) { is_check_pay = v }
    var ed_isshow = false
}
