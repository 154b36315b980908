/*
 * Binds order-history rows, all sharing one layout, that show the creation time, a status label,
 * the paid amount, the course image and name, and two action buttons. Both the status label and
 * the button setup compare orderStatus against the bean's own paymentType list by position, so
 * entries 0 to 7 of that list define the eight known states, and their order matters. StatusOrder
 * also sets isBuy on the bean during binding, so that flag reflects the status only after the row
 * has been bound.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamButton
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.OrderListBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Mine_Order_Adapter(context: Context, arrayList: MutableList<OrderListBean.ObjectBean>) : BaseAdapter<OrderListBean.ObjectBean>(context, arrayList) {


    override protected fun initLayout(`type`: Int): Int {
        return R.layout.order_item
    }

    override fun convert(helper: BaseHolder?, item: OrderListBean.ObjectBean?, position: Int) {
        (helper!!.getView(R.id.order_card) as BamLinearLayout).closeSuperb()
        // Registering both buttons as child clicks lets a child-click listener on the list tell
        // them apart by view id.
        helper.addOnChildClickListener(R.id.pingjia_buy).addOnChildClickListener(R.id.delete)
        (helper.getView(R.id.delete) as BamButton).closeSuperb()
        (helper.getView(R.id.pingjia_buy) as BamButton).closeSuperb()
        //创建时间
        helper.setText(R.id.creat_time, item!!.createTime!!)
        //状态
        helper.setText(R.id.stata_order, OrderState(item))
        Log.e("paymentType",item.orderStatus)
        // The price is shown as is after the fixed "实付金额：￥" prefix, with no formatting.
        helper.setText(R.id.oder_number, "实付金额：￥" + item.price)
        // Image and name binding sit in a try block; if either throws, the remaining step of
        // convert still runs.
        try {
            PicassoUtils.loadfilletUrl(item.courseImg, helper.getView(R.id.img_order) as ImageView, R.mipmap.defaultimg)
            helper.setText(R.id.name_expenses, item.courseNmae)
        } catch (e: Exception) {
        }
        StatusOrder(item, helper)

    }

    /**
     * Returns the label for the first paymentType entry equal to orderStatus, checking from index
     * 0 upward; no match gives "未知". Indexing reaches 7, so a list with fewer than eight entries
     * throws once the checks run past its end, as with a 3-entry list and a status that matches
     * none of them.
     */
    private fun OrderState(item: OrderListBean.ObjectBean?): String {
        val pay = item!!.orderStatus//支付状态
        val theOrder = item.paymentType
        if (pay == theOrder[0]) {
            return "等待支付"
        } else if (pay == theOrder[1]) {
            return "待发货"
        } else if (pay == theOrder[2]) {
            return "交易成功"
        } else if (pay == theOrder[3]) {
            return "成功"
        } else if (pay == theOrder[4]) {
            return "失败"
        } else if (pay == theOrder[5]) {
            return "已过期"
        } else if (pay == theOrder[6]) {
            return "已付款"
        } else if (pay == theOrder[7]) {
            return "订单完成"
        } else {
            return "未知"
        }
    }

    /**
     * 订单操作
     */
    private fun StatusOrder(item: OrderListBean.ObjectBean?, helper: BaseHolder) {
        val pay = item!!.orderStatus
        val theOrder = item.paymentType
        // Status 0 relabels the button as "立即购买" and shows both buttons.
        if (pay == theOrder[0]) {
            helper.setText(R.id.pingjia_buy, "立即购买")
            helper.getView<TextView>(R.id.delete).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.VISIBLE
        } else if (pay == theOrder[1]) {
            // Statuses 1, 2, 3 and 6 hide both buttons and mark the order as bought.
            helper.getView<TextView>(R.id.delete).visibility = View.GONE
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.GONE
            item.isBuy = true
        } else if (pay == theOrder[2]) {
            helper.getView<TextView>(R.id.delete).visibility = View.GONE
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.GONE
            item.isBuy = true
        } else if (pay == theOrder[3]) {//成功
            helper.getView<TextView>(R.id.delete).visibility = View.GONE
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.GONE
            item.isBuy = true
        } else if (pay == theOrder[4]) {
            // Status 4 hides only pingjia_buy, leaves delete with whatever visibility it already
            // had, and does not set isBuy.
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.GONE
        } else if (pay == theOrder[5]) {
            // Status 5 keeps only delete visible and marks the order as bought.
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.GONE
            helper.getView<TextView>(R.id.delete).visibility = View.VISIBLE
            item.isBuy = true
        } else if (pay == theOrder[6]) {
            helper.getView<TextView>(R.id.delete).visibility = View.GONE
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.GONE
            item.isBuy = true
        } else if (pay == theOrder[7]) {
            // Status 7 keeps only pingjia_buy visible and marks the order as bought.
            helper.getView<TextView>(R.id.delete).visibility = View.GONE
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.VISIBLE
            item.isBuy = true
        } else {
            // An unmatched status hides pingjia_buy, leaves delete unchanged and does not touch
            // isBuy.
            helper.getView<TextView>(R.id.pingjia_buy).visibility = View.GONE
        }


    }
}
