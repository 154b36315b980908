/*
 * Order list response: a code plus nullable orders, each with status, details, payment and address
 * parts. paymentType is a fixed list of status strings, indexed as its comment gives, so index 2
 * is tradeSuccess.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.SkuBean

/**
 * 我的订单列表；courseId、courseNmae、courseImg、skuBean 与 isBuy 由客户端按课程详情补上
 */
class OrderListBean {
    var code: Int = 0
    var `object`: List<ObjectBean>? = null

    class ObjectBean {
        var id: String? = null
        var orderSn: String? = null
        var price: String? = null
        var createTime: String? = null
        var orderStatus: String? = null
        var orderDetail: List<OrderDetailBean>? = null
        var payModel: PayModelBean? = null
        var addressModel: AddressModelBean? = null

        /**
         * 订单状态值：0 等待支付、1 待发货、2 交易成功、3 成功、4 失败、5 已过期、6 已付款、7 订单完成
         */
        val paymentType = listOf("waitPay", "waitDeliver", "tradeSuccess", "success", "fail", "expired", "paid", "finish")
        /**
         * These fields keep their non-null defaults (false, empty strings, a fresh SkuBean) until
         * the client fills them in.
         */
        var isBuy: Boolean = false
        var courseId: String = ""
        var courseNmae: String = ""
        var courseImg: String = ""
        var skuBean: SkuBean = SkuBean()

        class OrderDetailBean {
            var entityId: String? = null
        }

        class PayModelBean {
            var orderId: String? = null
        }

        class AddressModelBean {
            /**
             * The address id defaults to an empty string, unlike the nullable contact fields.
             */
            var id: String = ""
            var consignee: String? = null
            var mobile: String? = null
            var fullAddr: String? = null
        }
    }
}
