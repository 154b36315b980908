/*
 * Binds each guide page's title, subtitle and image by its position and ignores the string item.
 */
package com.teldalin.caishiwangxiao.UI.Guide

import android.content.Context
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class GuideAdapter(context: Context, data: MutableList<String>) : BaseAdapter<String>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.guide_item
    }

    /**
     * The three branches match the three placeholder entries GuideActivity loads. A later position
     * matches no branch and leaves whatever the recycled holder last showed.
     */
    override fun convert(holder: BaseHolder, item: String, position: Int) {
        when (position) {
            0 -> holder.setText(R.id.tv_guideTitle, "全方位交答疑群")
                .setText(R.id.tv_guideContent, "直接与老师互动")
                .setImageRes(R.id.iv_guide,R.mipmap.guide_i)
            1 -> holder.setText(R.id.tv_guideTitle, "全面课后作业点评")
                .setText(R.id.tv_guideContent, "疑问轻松解决")
                .setImageRes(R.id.iv_guide,R.mipmap.guide_ii)
            2 -> holder.setText(R.id.tv_guideTitle, "细致课程答疑")
                .setText(R.id.tv_guideContent, "由浅入深通俗易懂")
                .setImageRes(R.id.iv_guide,R.mipmap.guide_iii)
        }
    }

}
