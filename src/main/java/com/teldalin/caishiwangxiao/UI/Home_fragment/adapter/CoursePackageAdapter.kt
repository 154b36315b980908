/*
 * Binds one row per FatherMealBean: the group title from tagcodebean and a FlexboxLayout with one
 * TextView per childBean tag. A tap rewrites checkState across that group and rebinds the row with
 * notifyItemChanged. It then reports the tag, the row position and the new state to the
 * onCheckItem listener.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.FatherMealBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TagCodeBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

/**
 * 套餐的条件：每组一行，组名下是这一组的标签；一组只选一个，没选中的标签只有在 canChooseCode 里才可点
 */
class CoursePackageAdapter(context: Context, data: MutableList<FatherMealBean>) : BaseAdapter<FatherMealBean>(context, data) {

    private var onCheckListener: onCheckItem? = null

    interface onCheckItem {
        fun check(bean: TagCodeBean.ObjectBean.TagCodesBean, position: Int, state: Boolean)
    }

    fun setOnCheckListener(listener: onCheckItem) {
        onCheckListener = listener
    }

    override fun initLayout(viewType: Int): Int {
        return R.layout.course_package_item
    }

    override fun convert(holder: BaseHolder?, item: FatherMealBean?, position: Int) {
        holder!!.setText(R.id.package_name, item!!.tagcodebean.name ?: "")
        val tags = holder.getView<FlexboxLayout>(R.id.package_tags)
        // Rows are recycled, so the old tag views are removed before this item's tags are added.
        tags.removeAllViews()
        for (tag in item.childBean) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.course_package_tag, tags, false) as TextView
            view.text = tag.name
            val checked = tag.checkState == 1
            // A tag is tappable when it is already checked, so it can be unchecked, or when its
            // code is in canChooseCode. A disabled view never runs its click listener.
            val enable = checked || item.canChooseCode.contains(tag.code)
            view.setTextColor(ContextCompat.getColor(mContext,
                if (checked) R.color.child_check_yes else if (enable) R.color.child_check_no else R.color.entable_no))
            view.isEnabled = enable
            view.setOnClickListener {
                // Clearing the whole group first keeps at most one tag checked. With A checked,
                // tapping B leaves only B at 1 and reports true; tapping B again leaves none
                // checked and reports false.
                item.childBean.forEach { it.checkState = 0 }
                tag.checkState = if (checked) 0 else 1
                notifyItemChanged(position)
                onCheckListener?.check(tag, position, !checked)
            }
            tags.addView(view)
        }
    }
}
