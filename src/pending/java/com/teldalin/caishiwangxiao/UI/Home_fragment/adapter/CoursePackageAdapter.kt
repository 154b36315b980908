package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.DensityUtil
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.FatherMealBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TagCodeBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

/**套餐选项
 * One row per tag group with its child tags as buttons. A tag is checked (checkState 1), free to
 * choose (its code is in the group's canChooseCode) or greyed out. One tag per group is checked;
 * tapping a checked tag clears it. Each tap is reported to the check listener.
 */
class CoursePackageAdapter(context: Context, data: MutableList<FatherMealBean>) :
    BaseAdapter<FatherMealBean>(context, data) {

    private var onCheckItem: onCheckItem? = null

    interface onCheckItem {
        fun check(bean: TagCodeBean.ObjectBean.TagCodesBean, position: Int, state: Boolean)
    }

    fun setOnCheckListener(listener: onCheckItem) {
        onCheckItem = listener
    }

    override fun initLayout(viewType: Int): Int {
        return R.layout.course_package_item
    }

    override fun convert(holder: BaseHolder, item: FatherMealBean, position: Int) {
        holder.setText(R.id.package_group_name, item.tagcodebean.name ?: "")
        val tags = holder.getView<FlexboxLayout>(R.id.package_group_tags)
        tags.flexWrap = FlexWrap.WRAP
        tags.removeAllViews()
        val padH = DensityUtil.dp2px(mContext, 12f)
        val padV = DensityUtil.dp2px(mContext, 5f)
        val margin = DensityUtil.dp2px(mContext, 5f)
        for (tag in item.childBean) {
            val checked = tag.checkState == 1
            val enable = checked || item.canChooseCode.contains(tag.code)
            val color = ContextCompat.getColor(
                mContext,
                if (checked) R.color.check else if (enable) R.color.uncheck else R.color.darker_gray
            )
            val button = TextView(mContext)
            button.text = tag.name
            button.setTextColor(color)
            button.setPadding(padH, padV, padH, padV)
            val frame = GradientDrawable()
            frame.cornerRadius = margin.toFloat()
            frame.setStroke(DensityUtil.dp2px(mContext, 1f), color)
            button.background = frame
            button.isEnabled = enable
            button.setOnClickListener {
                if (checked) {
                    tag.checkState = 0
                } else {
                    for (other in item.childBean) other.checkState = 0
                    tag.checkState = 1
                }
                onCheckItem?.check(tag, position, !checked)
            }
            val params = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, margin, margin)
            tags.addView(button, params)
        }
    }
}
