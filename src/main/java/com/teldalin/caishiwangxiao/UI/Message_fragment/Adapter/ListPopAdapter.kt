/*
 * Binds each ListBean as one qmuilistiten row, writing its ListName into the textpop view; every
 * position shares that single layout.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter

import android.content.Context

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.ListBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class ListPopAdapter (context: Context, data: List<ListBean>) : BaseAdapter<ListBean>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.qmuilistiten
    }

    override fun convert(helper: BaseHolder?, item: ListBean?, position: Int) {
        // A null holder or item throws here through the force-unwraps.
        helper!!.setText(R.id.textpop,item!!.ListName)
    }
}
