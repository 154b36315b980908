/*
 * Binds Question_Bean items to question bank tiles. Each bind first calls closeSuperb on the
 * tile's BamLinearLayout, then writes the two name texts and picks an image.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Study_Question_home_Adapter(context: Context, data: List<Question_Bean>) : BaseAdapter<Question_Bean>(context, data) {

    override fun initLayout(viewType: Int): Int {
        return R.layout.study_question_bank_item
    }

    override fun convert(holder: BaseHolder?, item: Question_Bean?, position: Int) {
        (holder!!.getView(R.id.anim_item) as BamLinearLayout).closeSuperb()
        holder.setText(R.id.top_name,item!!.top_name).setText(R.id.bottom_name,item.bottom_name)
        // An empty img falls back to a built-in picture chosen by position; for example, position
        // 2 gives R.mipmap.q_three. From position 4 on no branch matches, so no image is set here.
        if (item.img.length==0){
            when(position){
                0-> holder.setImageRes(R.id.question_img,R.mipmap.q_one)
                1-> holder.setImageRes(R.id.question_img,R.mipmap.q_two)
                2-> holder.setImageRes(R.id.question_img,R.mipmap.q_three)
                3-> holder.setImageRes(R.id.question_img,R.mipmap.q_four)
            }
        }else{
            // A non-empty img is loaded as a URL, with R.mipmap.q_one passed along.
            PicassoUtils.loadfilletUrl(item.img,holder!!.getView(R.id.question_img) as ImageView,R.mipmap.q_one)
        }

    }
}
