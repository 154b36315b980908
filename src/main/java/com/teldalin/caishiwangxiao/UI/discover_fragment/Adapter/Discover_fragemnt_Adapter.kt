/*
 * Binds the discover screen's top selector, where each DS_Bean with viewType 0 becomes a text tab
 * drawn as checked or unchecked according to TDS_check. getItemViewType passes the bean's viewType
 * through, and initLayout returns discover_top_item for type 0 and 0 for anything else. convert
 * sets the tab text, then applies one of the two styles.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.DS_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Discover_fragemnt_Adapter(context: Context, data: MutableList<DS_Bean>) : BaseAdapter<DS_Bean>(context, data) {


    override fun initLayout(i: Int): Int {
        return initLayout_2(i)
    }


    val Top_dis_viewType = 0;


    protected fun initLayout_2(viewType: Int): Int {

        if (viewType == Top_dis_viewType) return R.layout.discover_top_item
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }







    override fun convert(holder: BaseHolder?, item: DS_Bean?, position: Int) {

        // Rows of any other view type are left unbound.
        if (item!!.viewType == Top_dis_viewType) {

            //头布局


            holder!!.setText(R.id.tv_item, item.TDS_name)
            // Both styles set text colour, background and typeface together, so a reused holder
            // never keeps part of the other state.
            if (item.TDS_check) {

                top_check(holder, item)
            } else {

                uncheck_top(holder, item)

            }


        }


    }

    private fun uncheck_top(holder: BaseHolder?, item: DS_Bean?) {

        holder!!.setTextColor(R.id.tv_item, ContextCompat.getColor(Utils.getApp(), R.color.nock))
            .setBackgroundRes(R.id.tv_item, R.color.darker_gray)
        (holder.getView(R.id.tv_item) as TextView).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)


    }

    private fun top_check(holder: BaseHolder?, item: DS_Bean?) {

        holder!!.setTextColor(R.id.tv_item, ContextCompat.getColor(Utils.getApp(), R.color.yeck))
            .setBackgroundRes(R.id.tv_item, R.drawable.line_bottom_dis)
        (holder.getView(R.id.tv_item) as TextView).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }


    /**
     * Converts dp to pixels using the display density and truncates the result; 5 dp at density
     * 1.5 gives 7.5, which is returned as 7.
     */
    private fun dip2px(context: Context, dipValue: Float): Int {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.displayMetrics).toInt()
    }



}
