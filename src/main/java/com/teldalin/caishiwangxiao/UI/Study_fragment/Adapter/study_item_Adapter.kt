/*
 * Builds the study list from two kinds of rows, course cards and separator lines, told apart by
 * Study_Bean.viewType. initLayout and getItemViewType share the same two constants, so a bean with
 * viewType 1 gets R.layout.space_line. convert fills only course cards, registering clicks on
 * three views, loading the cover and setting texts and button look from isBuy.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import cn.bingoogolapple.progressbar.BGAProgressBar

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamButton
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Study_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class study_item_Adapter(context: Context, data: List<Study_Bean>) : BaseAdapter<Study_Bean>(context, data) {
    val Item_study = 0
    val Item_line = 1
    private var pbA: BGAProgressBar? = null

    override fun initLayout(viewType: Int): Int {
        if (viewType ==Item_study){
            return R.layout.study_item_fragment
        }
        else if (viewType==Item_line){
            return R.layout.space_line
        }
        // Any other viewType yields 0 as the layout id.
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun convert(holder: BaseHolder?, item: Study_Bean?, position: Int) {
        // Each bind asks that this holder not be recycled, and resets the three Bam views with
        // closeSuperb before any data is written.
        holder!!.setIsRecyclable(false)
        var view = holder.getView(R.id.dayi) as BamLinearLayout
        view.closeSuperb()
        view = holder.getView(R.id.data_baogao) as BamLinearLayout
        view.closeSuperb()
        var view2 = holder.getView(R.id.go_buy_or_study) as BamButton
        view2.closeSuperb()

        if (item!!.viewType ==Item_study){
            holder.addOnChildClickListener(R.id.dayi,true)
            holder.addOnChildClickListener(R.id.data_baogao,true)
            holder.addOnChildClickListener(R.id.go_buy_or_study,true)
            PicassoUtils.loadfilletUrl(item.study_Img,holder.getView(R.id.study_item_img) as ImageView,R.mipmap.default_course)
            holder.setText(R.id.study_item_title,item.study_title).
                setText(R.id.study_learn_day,item.study_day_left)
                .setText(R.id.study_learn_day_two,item.study_day_right)
            // 图标显示
            holder.setBackgroundRes(R.id.go_buy_or_study,
                if (item.isBuy) R.drawable.isbuy else R.drawable.unbuy)
            // Only unbought courses show button_text; bought ones keep whatever text the button
            // already has.
            if (!item.isBuy){
                holder.setText(R.id.go_buy_or_study,item.button_text)

            }
            // The literal string "false" marks an expired course: LQ shows "已到期" and both
            // right-hand day texts are blanked, overriding the values set above.
            if (item.study_day_right=="false"){
                holder.setText(R.id.LQ,"已到期").setText(R.id.study_learn_day_two,"").setText(R.id.Rightq,"")
            }
        }
    }
}
