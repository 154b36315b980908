package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

/**
 * Price and other amounts are kept as display strings, so no arithmetic is done on them here.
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
    var is_check_pay = false
    var ed_isshow = false
}
