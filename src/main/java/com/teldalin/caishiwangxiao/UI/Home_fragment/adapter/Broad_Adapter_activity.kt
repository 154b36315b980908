/*
 * Binds each Broad_Bean to an item_name_kemu row, showing father_item_name in t_name and colouring
 * it by father_item_check; a null holder or item throws at the !! operators.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Broad_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Broad_Adapter_activity(context: Context, data: MutableList<Broad_Bean>) : BaseAdapter<Broad_Bean>(context, data) {


    override fun convert(holder: BaseHolder?, item: Broad_Bean?, position: Int) {
        // Both branches of the first conditional give the application context, so only the colour
        // resource depends on the flag: banner_bk when checked, nocheck_kemu otherwise.
        holder!!.setTextColor(R.id.t_name, ContextCompat.getColor(if (item!!.father_item_check) Utils.getApp() as Context else Utils.getApp() as Context,if (item.father_item_check) R.color.banner_bk else R.color.nocheck_kemu))
        holder.setText(R.id.t_name,item.father_item_name)
    }

    override fun initLayout(viewType: Int): Int = R.layout.item_name_kemu
}
