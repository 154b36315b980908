/*
 * Binds User_column_Bean names into textsize_column_item rows with the same highlight rule as
 * top_collection_title_Adapter. When is_check is true the row gets ad_check text and a line_s
 * background on column_bg. Otherwise it gets nock text and a darker_gray background. Every row
 * uses the one layout.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.User_column_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class top_sizetext_adpater(context: Context, data: List<User_column_Bean>) : BaseAdapter<User_column_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.textsize_column_item
    }

    /**
     * The override only delegates to super, and initLayout ignores viewType anyway, so every row
     * gets textsize_column_item.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
    /**
     * holder and item are forced non-null, so a null for either throws before anything is drawn.
     */
    override fun convert(holder : BaseHolder?, item: User_column_Bean?, position : Int) {
        holder!!.setText(R.id.column_name,item!!.column_name)
        if(item.is_check){
            holder.setTextColor(R.id.column_name, ContextCompat.getColor(Utils.getApp(),R.color.ad_check))
            holder.setBackgroundRes(R.id.column_bg,R.drawable.line_s)
        }
        else{
            holder.setTextColor(R.id.column_name, ContextCompat.getColor(Utils.getApp(),R.color.nock));
            holder.setBackgroundRes(R.id.column_bg, R.color.darker_gray)
        }
    }

}
