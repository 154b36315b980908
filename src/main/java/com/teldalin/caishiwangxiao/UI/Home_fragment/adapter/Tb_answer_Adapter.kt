/*
 * Binds answer-option chips from TB_Bean, setting each name and styling the TB_child background
 * and text colour as checked or unchecked.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TB_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class Tb_answer_Adapter(context: Context, data: List<TB_Bean>) : BaseAdapter<TB_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return  R.layout.tb_child
    }

    override fun convert(helper: BaseHolder?, item: TB_Bean, position: Int) {
        helper!!.setText(R.id.text_tb,item.tb_name)
        // Only checked_tb equal to true takes the check_tb style; anything else gets uncheck_tb.
        // Each branch sets both background and colour, so a rebind after the flag changes restyles
        // both.
        if (item.checked_tb==true){
            helper.setBackgroundRes(R.id.TB_child,R.drawable.check_tb)
            .setTextColor(R.id.text_tb,ContextCompat.getColor(Utils.getApp(),R.color.child_check_yes))
        }else{
            helper.setBackgroundRes(R.id.TB_child,R.drawable.uncheck_tb)
            .setTextColor(R.id.text_tb,ContextCompat.getColor(Utils.getApp(),R.color.check))
        }
    }
}
