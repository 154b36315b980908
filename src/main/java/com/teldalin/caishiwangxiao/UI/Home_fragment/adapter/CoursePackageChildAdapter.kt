/*
 * Shows the name of each tag code in an aready_choose_item row, one row per TagCodesBean in the
 * list.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TagCodeBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class CoursePackageChildAdapter(context: Context, data: List<TagCodeBean.ObjectBean.TagCodesBean>) : BaseAdapter<TagCodeBean.ObjectBean.TagCodesBean>(context, data) {

    override fun initLayout(viewType: Int): Int {
        return R.layout.aready_choose_item
    }

    override fun convert(holder: BaseHolder?, item: TagCodeBean.ObjectBean.TagCodesBean?, position: Int) {
        // name!! throws NullPointerException when a tag code has a null name, which aborts binding
        // that row.
        holder!!.setText(R.id.textsku,item!!.name!!)
    }
}
