/*
 * Renders Brush_Title_bean entries as single-layout category tabs whose look follows is_checked.
 * convert first sets the name, then styles the selected tab with the yeck colour, the line_s
 * underline background and 16sp bold text, and every other tab with the nock colour, a darker_gray
 * bar and normal weight.
 */
package com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class top_brush_title_Adapter(context: Context, data: MutableList<Brush_Title_bean>) : BaseAdapter<Brush_Title_bean>(context, data) {
   override fun initLayout(viewType: Int): Int? {
      return initLayout_2(viewType)
   }
   protected override fun convert(holder: BaseHolder?, item: Brush_Title_bean?, position: Int) {
      holder!!.setText(R.id.brush_name, item!!.brush_name)
      var brush_name = holder.getView<TextView>(R.id.brush_name)
      if (item!!.is_checked) {
         holder.setTextColor(R.id.brush_name, ContextCompat.getColor(Utils.getApp(), R.color.yeck))
         holder.setBackgroundRes(R.id.bk_line_bottom, R.drawable.line_s)
         // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 16sp.
         brush_name.setTextSize(2, 16f)
         brush_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
      } else {
         holder.setTextColor(R.id.brush_name, ContextCompat.getColor(Utils.getApp(), R.color.nock))
         holder.setBackgroundColor(R.id.bk_line_bottom, ContextCompat.getColor(Utils.getApp(), R.color.darker_gray))
         brush_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
      }
   }
   /**
    * Every view type maps to brush_title_item.
    */
   protected fun initLayout_2(viewType: Int): Int {
      return R.layout.brush_title_item
   }
}
