/*
 * Shows a list of definitionBean entries as rows of one layout, each row displaying only the
 * entry's name.
 */
package com.teldalin.caishiwangxiao.Dialog.Adapter

import android.content.Context

import com.teldalin.caishiwangxiao.Dialog.Bean.definitionBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class DefinitionAdapter(context: Context,data: MutableList<definitionBean>) : BaseAdapter<definitionBean> (context,data){

    /**
     * 如果多布局 返回当前类型的布局id
     *
     * @param viewType
     */
    override fun initLayout(viewType: Int): Int {
        return R.layout.defintion_item
    }

    /**
     * 填充数据
     *
     * @param holder
     * @param item
     */
    override fun convert(holder: BaseHolder?, item: definitionBean?, position: Int) {
        // Holder and item must be non-null; the entry's id and tag are not shown in the row.
        holder!!.setText(R.id.Defintion_text, item!!.name)
    }
}
