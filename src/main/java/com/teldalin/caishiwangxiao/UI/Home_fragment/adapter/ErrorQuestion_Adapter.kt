/*
 * Renders erroe_bean_top entries as tab-like headers in error_item_cag rows. Each bind sets the
 * title, then styles it by check_error: the checked entry gets the re_send_code underline,
 * entable_no colour, 17sp size and bold type, and the others get darker_gray, uncheck colour and
 * normal type. Gravity then depends on the row's position.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.erroe_bean_top
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class ErrorQuestion_Adapter(context: Context, data: List<erroe_bean_top>) : BaseAdapter<erroe_bean_top>(context, data) {


    override fun initLayout(viewType: Int): Int {
        return R.layout.error_item_cag
    }


    override fun convert(holder: BaseHolder?, item: erroe_bean_top?, position: Int) {
        holder!!.setText(R.id.text_error, item!!.error_top_name)
        val ll_bottom: LinearLayout = holder.getView<LinearLayout>(R.id.bottom_line)
        val tv_title: TextView = holder.getView(R.id.text_error) as TextView
        // Both branches reset colour, underline and typeface, so a recycled row shows the right
        // state for those three properties.
        if (item.check_error) {
            ll_bottom.setBackgroundResource(R.color.re_send_code)
            holder.setTextColor(R.id.text_error, ContextCompat.getColor(Utils.getApp() as Context,R.color.entable_no))
            // Text size is set only in this branch; the else branch leaves the view at whatever
            // size it already has.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            holder.setTextColor(R.id.text_error, ContextCompat.getColor(Utils.getApp() as Context,R.color.uncheck))
            ll_bottom.setBackgroundResource(R.color.darker_gray)
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        // This is the same TextView as tv_title, looked up again by the same id.
        val tv: TextView = holder.getView(R.id.text_error) as TextView
        // Positions 0, 1 and 2 map to left, centre and right; a row at position 3 or later keeps
        // the gravity its view already had.
        when (position) {
            0 -> tv.setGravity(Gravity.LEFT)
            1 -> tv.setGravity(Gravity.CENTER)
            2 -> tv.setGravity(Gravity.RIGHT)
        }

    }
}
