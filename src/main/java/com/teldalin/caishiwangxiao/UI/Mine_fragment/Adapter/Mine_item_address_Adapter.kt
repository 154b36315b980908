/*
 * Shows address_bean entries in address_item rows with name, phone and address text, and marks the
 * chosen address. convert registers child clicks on is_check, is_true, edit and delete so the host
 * can react to them. It then calls true_check or false_check according to is_check. Both helpers
 * change the same two views, the is_check icon and the is_true text colour, so each row's look
 * follows only is_check.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.address_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Mine_item_address_Adapter(context: Context, data: List<address_bean>) : BaseAdapter<address_bean>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.address_item;
    }

    override fun convert(holder : BaseHolder?, item: address_bean?, position : Int) {
        holder!!.addOnChildClickListener(R.id.is_check)
            .addOnChildClickListener(R.id.is_true)
            .addOnChildClickListener(R.id.edit)
            .addOnChildClickListener(R.id.delete)
        holder.setText(R.id.name,item!!.user_name)
            .setText(R.id.phone,item.user_phone)
            .setText(R.id.dizhi,item.address)
        // Only the value 1 counts as checked. 0 or any other number takes the unchecked style.
        if(item.is_check==1){
            true_check(holder)
        }
        else{
            false_check(holder)
        }
    }
    /**
     * Colours are resolved through the Utils.getApp() application context rather than the
     * adapter's context. Like false_check, it is public and throws if given a null holder because
     * of the !!.
     */
    fun true_check(holder: BaseHolder?){
        holder!!.setImageRes(R.id.is_check,R.mipmap.address_check)
            .setTextColor(R.id.is_true, ContextCompat.getColor(Utils.getApp(),R.color.ad_check))
    }
    fun false_check(holder: BaseHolder?){
        holder!!.setImageRes(R.id.is_check,R.mipmap.address_uncheck)
            .setTextColor(R.id.is_true, ContextCompat.getColor(Utils.getApp(),R.color.ad_uncheck))
    }



}
