/*
 * Fills each course report row with the three texts of a ReportBean and tints the left number text
 * with the bean's own color string.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter

import android.content.Context
import android.graphics.Color

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ReportBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class ReportAdapter(context: Context, data: List<ReportBean>) : BaseAdapter<ReportBean>(context, data) {

    override fun initLayout(viewType: Int): Int {
        return R.layout.course_report_item
    }

    override fun convert(holder: BaseHolder?, item: ReportBean?, position: Int) {

        holder!!.setText(R.id.item_ketang_one_number,item!!.leftText)
            .setText(R.id.right_tv,item.rightText)
            .setText(R.id.bottom_tv,item.bottomText)
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise, so tv_Color must hold a parseable color.
        holder.setTextColor(R.id.item_ketang_one_number,Color.parseColor(item.tv_Color))
    }
}
