/*
 * Binds a list of Mine_Order_Bean rows to a BaseAdapter and picks one of two layouts for each row
 * from the bean's own viewType. getItemViewType passes that value to the base class, and
 * initLayout maps it to pay_item or edit_pay. convert fills in data only for rows whose viewType
 * equals item_father, so item_child rows get no data bound here.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.Mine_Order_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Mine_Order_pay_Adapter(context: Context, data: List<Mine_Order_Bean>) :
    BaseAdapter<Mine_Order_Bean>(
        context,
        data
    ) {
    /**
     * The setter is private and nothing in this class assigns it, so it stays 0, while item_child
     * is fixed at 1. Beans must carry one of these two numbers in viewType.
     */
    var item_father:Int=0
        private set
    val item_child:Int=1

    /**
     * The choice follows the bean's viewType: 0 gives pay_item, 1 gives edit_pay, and any other
     * value falls back to pay_item.
     */
    override fun initLayout(viewType: Int): Int {
        when(viewType){
            item_father ->return R.layout.pay_item
            item_child->return R.layout.edit_pay
            else ->return R.layout.pay_item
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun convert(holder : BaseHolder?, item: Mine_Order_Bean?, position : Int) {
        if(item!!.viewType==item_father){
            holder!!.setText(R.id.pay_name,item.pay_name)
                .setText(R.id.fudai,item.fudai)
            // the payment icon depends on the row position
            when(position){
                // Only positions 0, 1 and 2 set pay_img. At position 3 or later the icon is left
                // as the view already shows it.
                0->{
                    holder.setImageRes(R.id.pay_img,R.mipmap.zhifubao)
                }
                1->{
                    holder.setImageRes(R.id.pay_img,R.mipmap.wechatpay)
                }
                2->{
                    holder.setImageRes(R.id.pay_img,R.mipmap.jihuoma)
                }
            }
            // The check icon follows is_check_pay() alone: check_pay when it is true, nocheck_pay
            // otherwise.
            holder.setImageRes(R.id.check_pay,if(item.is_check_pay()) R.mipmap.check_pay else R.mipmap.nocheck_pay)
        }
    }
}
