/*
 * Binds each Exam_bean to the single histry_item layout, writing its item_name into the
 * history_item text; every item uses that one layout, and helper!! throws when no holder is given.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Exam_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Search_histry(context: Context, data: List<Exam_bean>) :
    BaseAdapter<Exam_bean>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.histry_item
    }

    override fun convert(helper: BaseHolder?, item: Exam_bean, position: Int) {
        helper!!.setText(R.id.history_item,item.item_name)
    }

}
