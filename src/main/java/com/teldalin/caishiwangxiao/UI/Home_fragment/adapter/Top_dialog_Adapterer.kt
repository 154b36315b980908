/*
 * Binds the top dialog's entries, one layout each, showing item_name and colouring it by item_now.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.top_dialog_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Top_dialog_Adapterer(context: Context, data: List<top_dialog_bean>) : BaseAdapter<top_dialog_bean>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.top_item_dialog
    }

    override fun convert(helper: BaseHolder?, item: top_dialog_bean?, position: Int) {
        helper!!.setText(R.id.item_name,item!!.item_name)
        // Only item_now equal to true gets R.color.ab; any other value gets R.color.ac, and both
        // branches set the colour so none carries over from an earlier bind.
        if (item.item_now==true){
            helper.setTextColor(R.id.item_name,ContextCompat.getColor(Utils.getApp(),R.color.ab))
        }else{
            helper.setTextColor(R.id.item_name,ContextCompat.getColor(Utils.getApp(),R.color.ac))
        }
    }

}
