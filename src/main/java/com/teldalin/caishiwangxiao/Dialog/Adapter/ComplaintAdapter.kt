/*
 * Renders a mutable list of ComplaintBean options as rows built from one layout, writing each
 * option's name and picking its text colour from its check flag.
 */
package com.teldalin.caishiwangxiao.Dialog.Adapter

import android.content.Context

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Dialog.Bean.ComplaintBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class ComplaintAdapter(context: Context, data: MutableList<ComplaintBean>) : BaseAdapter<ComplaintBean>(context, data) {


    /**
     * 如果多布局 返回当前类型的布局id
     *
     * @param viewType
     */
    override fun initLayout(viewType: Int): Int {
        // Every view type gets the same row layout, so viewType is not consulted.
        return R.layout.complaint_item
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * 填充数据
     *
     * @param holder
     * @param item
     */
    override fun convert(holder: BaseHolder?, item: ComplaintBean?, position: Int) {
        // Both holder and item must be non-null; a checked option is drawn in re_send_code, any
        // other in blcol.
        holder!!.setText(R.id.Body, item!!.optionName)                 //             正文
                .setTextColor(R.id.Body, if (item.IsCheck)
                    Utils.getApp().resources.getColor(R.color.re_send_code)
                    else
                    Utils.getApp().resources.getColor(R.color.blcol))
    }

}
