/*
 * Holds only the id of a newly created order.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

/**
 * 新建订单
 */
class OrderBean {
    var id: String? = null
}
