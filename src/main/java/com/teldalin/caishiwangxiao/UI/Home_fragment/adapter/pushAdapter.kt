/*
 * Binds each Push_Bean into a home_push row, showing its name in push_check colour when checked
 * and uncheck colour otherwise.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class pushAdapter(context: Context, data: MutableList<Push_Bean>) : BaseAdapter<Push_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int = R.layout.home_push

    override fun convert(holder: BaseHolder?, item: Push_Bean?, position: Int) {
        holder!!.setText(R.id.item_push_name, item!!.name)
        // Colours are resolved through the application context from Utils.getApp(). Each bind sets
        // one of the two colours explicitly, so a reused row never keeps the previous item's
        // colour.
        if (item.checked) {
            holder.setTextColor(R.id.item_push_name, ContextCompat.getColor(Utils.getApp(), R.color.push_check))
        } else {
            holder.setTextColor(R.id.item_push_name, ContextCompat.getColor(Utils.getApp(), R.color.uncheck))
        }
    }
}
