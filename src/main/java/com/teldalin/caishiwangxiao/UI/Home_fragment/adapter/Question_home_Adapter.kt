/*
 * Binds question-bank tiles from one layout, showing each bean's top and bottom names and an
 * image. When img is empty the image is a built-in mipmap picked by position; otherwise it is
 * loaded from img through PicassoUtils.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.widget.ImageView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Question_home_Adapter(context: Context, data: List<Question_Bean>) : BaseAdapter<Question_Bean>(context, data) {


    override fun initLayout(viewType: Int): Int? {
        return  R.layout.question_bank_item
    }

    override fun convert(helper: BaseHolder?, item: Question_Bean?,position: Int) {
        (helper!!.getView(R.id.anim_item) as BamLinearLayout).closeSuperb()
            helper.setText(R.id.top_name,item!!.top_name)
                .setText(R.id.bottom_name,item.bottom_name)

        // Positions 0 to 3 map to q_one through q_four; an empty img at position 4 or later sets
        // no image here.
        if (item.img.isEmpty()){
            when(position){
                0 ->{
                    helper.setImageRes(R.id.question_img,R.mipmap.q_one)
                }
                1 ->{
                    helper.setImageRes(R.id.question_img,R.mipmap.q_two)
                }
                2 ->{
                    helper.setImageRes(R.id.question_img,R.mipmap.q_three)
                }
                3 ->{
                    helper.setImageRes(R.id.question_img,R.mipmap.q_four)
                }
            }
        }else{
            val img = item.img
            val question_img = helper.getView<ImageView>(R.id.question_img)
            // R.mipmap.q_one is passed as the default image for the URL load.
            PicassoUtils.loadfilletUrl(img,question_img,R.mipmap.q_one)
        }
    }

}
