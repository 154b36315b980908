/*
 * Shows each Exam_bean's item_name in a home_exam_item row and makes the item_exam container a
 * child-click target. Every bind also calls closeSuperb on that container.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.view.View

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Exam_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Exam_Adapter(context: Context, data: MutableList<Exam_bean>) : BaseAdapter<Exam_bean>(context, data) {

    override fun convert(holder: BaseHolder?, item: Exam_bean, position: Int) {
        // Registering item_exam lets the adapter's child-click callback fire for taps on the whole
        // item container.
        holder!!.addOnChildClickListener(R.id.item_exam)
        holder.setText(R.id.item_name_exam, item.item_name)
        // This is the same view registered for clicks above, cast to BamLinearLayout so
        // closeSuperb can be called on it.
        val view :View =holder.getView(R.id.item_exam) as BamLinearLayout
        (view as BamLinearLayout).closeSuperb()
    }


    override fun initLayout(viewType: Int): Int {
        return R.layout.home_exam_item
    }


}
