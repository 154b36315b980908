/*
 * Fills each card_item row with a ChapterBean's chapter name and ErrorNum, then calls closeSuperb
 * on the row's BamLinearLayout. The !! on holder and item means a null either one throws
 * NullPointerException.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.view.View

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.ChapterBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class ChapterRecycleIAdapter(context: Context, data: List<ChapterBean>) : BaseAdapter<ChapterBean>(context, data) {

    override fun initLayout(viewType: Int): Int {
        return R.layout.card_item
    }

    override fun convert(holder: BaseHolder?, item: ChapterBean?, position: Int) {
        holder!!.setText(R.id.Name, item!!.chapterName).setText(R.id.Num, item.ErrorNum)
        // This runs on every bind, so a recycled row always gets closeSuperb applied, whatever was
        // done to its view while it showed another chapter.
        var view  : View = holder.getView(R.id.superanim) as BamLinearLayout
        (view as BamLinearLayout).closeSuperb()
    }
}
