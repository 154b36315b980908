/*
 * Binds Question_Bean items to second_item_error rows, showing getTop_name() in item_second and
 * colouring that text by getCheck_error().
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class ErrorQuestion_Second_Adapter(context: Context, data: List<Question_Bean>) : BaseAdapter<Question_Bean>(context, data) {


    override fun initLayout(viewType: Int): Int {
        return R.layout.second_item_error
    }


    override fun convert(holder: BaseHolder?, item: Question_Bean?, position: Int) {
        holder!!.setText(R.id.item_second, item!!.getTop_name())
        // A true flag picks the check colour and false picks uncheck; every bind sets one of them,
        // so recycled rows never keep an old colour.
        when (item.getCheck_error()) {
            true -> holder.setTextColor(R.id.item_second, ContextCompat.getColor(Utils.getApp() as Context,R.color.check))

            false -> holder.setTextColor(R.id.item_second, ContextCompat.getColor(Utils.getApp() as Context,R.color.uncheck))
        }
    }
}
