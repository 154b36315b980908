/*
 * Binds each details_Bean into the item_class_buy_try row, showing its top and bottom names, an
 * icon chosen by tag and a background chosen by check_item.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class details_item_Adapter(context: Context, data: MutableList<details_Bean>) : BaseAdapter<details_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int = R.layout.item_class_buy_try

    override fun convert(holder: BaseHolder?, item: details_Bean?, position: Int) {
        (holder!!.getView<BamLinearLayout>(R.id.anim_view)).closeSuperb()
        holder.setText(R.id.text_top, item!!.item_top_name)
            .setText(R.id.text_bottom, item.item_bottom_name)

        // Only a tag of exactly false shows tyr_see; true or null both show mianfei.
        holder.setImageRes(R.id.buy_tyr, if (item.tag == false) R.mipmap.tyr_see else R.mipmap.mianfei)

        // A null check_item gets the unselected background, the same as false.
        holder.setBackgroundRes(
            R.id.background_check,
            if (item.check_item == true) R.drawable.item_buy_or_try else R.drawable.item_buy_or_try_nos
        )
    }
}
