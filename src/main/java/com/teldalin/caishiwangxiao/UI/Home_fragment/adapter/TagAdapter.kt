/*
 * Shows each string in the ChildItem text of the single course_child_item layout, always coloured
 * with R.color.archeck, resolved through ContextCompat on the application context.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class TagAdapter(context: Context, data: List<String>) : BaseAdapter<String>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.course_child_item
    }

    override fun convert(helper: BaseHolder?, item: String?, position: Int) {
        // A null string or holder throws at the !! assertions.
        helper!!.setText(R.id.ChildItem, item!!)
            .setTextColor(R.id.ChildItem, ContextCompat.getColor(Utils.getApp(), R.color.archeck))
    }
}
