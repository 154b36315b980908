/*
 * Binds a row of column titles from User_column_Bean items, all on user_detail_column_item, and
 * styles each as selected or not according to is_check. The selected title takes the ad_check
 * colour with the line_s drawable under it. Other titles take the nock text colour and a
 * darker_gray line.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.User_column_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class top_detail_title_Adapter(context: Context, data: MutableList<User_column_Bean>) :
    BaseAdapter<User_column_Bean>(context, data) {


    override fun initLayout(i: Int): Int {


        return initLayout_2(i)

    }

    //    布局写在这里
    protected fun initLayout_2(viewType: Int): Int {

        return R.layout.user_detail_column_item
    }





    override fun getItemViewType(position: Int): Int {

      // This defers to the base adapter, and initLayout_2 ignores the type anyway, so every row
      // gets the same layout.
      return  super.getItemViewType(position)
    }

    override fun convert(holder: BaseHolder?, item: User_column_Bean?, position: Int) {
        holder!!.setText(R.id.column_name, item!!.column_name)

        // Both branches set the text colour and the line background, so a reused holder shows only
        // the current item's state.
        if (item.is_check) {

            holder.setTextColor(
                R.id.column_name,
                ContextCompat.getColor(Utils.getApp(), R.color.ad_check)
            )
            holder.setBackgroundRes(R.id.line, R.drawable.line_s)

        } else {

            holder.setTextColor(
                R.id.column_name,
                ContextCompat.getColor(Utils.getApp(), R.color.nock)
            )
            holder.setBackgroundColor(
                R.id.line,
                ContextCompat.getColor(Utils.getApp(), R.color.darker_gray)
            )
        }

    }
}
