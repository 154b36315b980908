/*
 * Shows each FeedBackBean as a selectable option. convert reads isCheck and, in one chained holder
 * call, sets the tick icon, the option name and a text color from resources, so selected and
 * unselected rows differ in both icon and color.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter

import android.content.Context

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.FeedBackBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class FeedBackAdapter(context: Context, data: List<FeedBackBean>) : BaseAdapter<FeedBackBean>(context, data) {

    override fun initLayout(viewType: Int): Int {
        return R.layout.check_feedback_item
    }

    override fun convert(holder: BaseHolder?, item: FeedBackBean?, position: Int) {
        // The else-if covers every remaining case, so each row gets exactly one of the two looks.
        if (item!!.isCheck){
            holder!!.setImageRes(R.id.imgcheck,R.mipmap.checkfeedback)
                .setText(R.id.Name,item.name)
                .setTextColor(R.id.Name, Utils.getApp().resources.getColor(R.color.ab))

        }else if (!item.isCheck){
            holder!!.setImageRes(R.id.imgcheck,R.mipmap.uncheckfeedback)
                .setText(R.id.Name,item.name)
                .setTextColor(R.id.Name, Utils.getApp().resources.getColor(R.color.uncheckfeedback))

        }

    }
}
