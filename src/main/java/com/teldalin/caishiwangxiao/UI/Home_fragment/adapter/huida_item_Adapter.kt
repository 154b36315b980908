/*
 * Renders a list of details_Bean entries that mixes question rows, which carry tags and an
 * optional teacher reply, with history rows that show a single name. getItemViewType reads the
 * viewType stored on each item, initLayout maps that value to a layout, and convert branches on
 * the same field. The item's viewType alone therefore decides both which layout is inflated and
 * how it is bound. Each question row gets its own nested tag list through initTagList.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.html.HtmlUtils
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class huida_item_Adapter(context: Context, data: MutableList<details_Bean>) : BaseAdapter<details_Bean>(context, data) {
    val context = context

    val Histry_Viewtype = 1
    /**
     * Type 0 and any unknown type fall back to item_answer_question; only Histry_Viewtype (1)
     * picks histry_item.
     */
    override fun initLayout(viewType: Int): Int {
        return when (viewType) {
            0 -> {
                R.layout.item_answer_question
            }
            Histry_Viewtype -> {
                R.layout.histry_item
            }
            else -> R.layout.item_answer_question

        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position)!!.viewType
    }

    /**
     * convert switches on the literal values 0 and 1. An item with any other viewType gets the
     * fallback layout from initLayout but has no data bound to it.
     */
    override fun convert(holder: BaseHolder?, item: details_Bean?, position: Int) {
        val type = item!!.viewType
        when (type) {
            0 -> {
                holder!!.setText(R.id.user_name, item.user_question_name)
                    .setText(R.id.wenti, item.user_message_context)
                    .setText(R.id.number_answer, item.question_number)
                    .setText(R.id.time_answer, item.question_time)

                val img = item.user_question_img
                val imagetemp = holder.getView<View>(R.id.user_img) as ImageView
                PicassoUtils.loadNormalCropCircleUrl(img, imagetemp, R.mipmap.defaulthead)

                var item_recyclerview = holder.getView<View>(R.id.rv_recycle) as RecyclerView

                // question_lable must be non-null here, or the non-null assertion throws during
                // binding.
                initTagList(item_recyclerview, item.question_lable!!)
                // The bk layout is shown only when IsCallBack is true and teacher_img is
                // non-empty. Both other paths set it GONE explicitly, so a reused holder never
                // keeps a previous row's reply visible.
                if (item.IsCallBack) {
                    if (item.teacher_img != "") {
                        (holder.getView<LinearLayout>(R.id.bk) as LinearLayout).visibility = View.VISIBLE
                        val img_head = item.teacher_img
                        val imagetemp_head = holder.getView<View>(R.id.teacher_img_head) as ImageView
                        PicassoUtils.loadNormalCropCircleUrl(img_head, imagetemp_head, R.mipmap.teacher_head)
                        holder.setText(R.id.teacher_name, item.teacher_names)

                        val item_huifu = holder.getView<View>(R.id.huifu) as TextView
                        item_huifu.setText(
                            HtmlUtils.getHtml(context, item_huifu, item.teacher_message_context)
                        )
                    } else {
                        (holder.getView<LinearLayout>(R.id.bk) as LinearLayout).visibility = View.GONE
                    }
                } else {
                    (holder.getView<LinearLayout>(R.id.bk) as LinearLayout).visibility = View.GONE
                }
            }
            1 -> {
                holder!!.setText(R.id.history_item, item.item_histry_name)
            }
        }
    }

    // The question's tags, as Collection_Adapter lists an article's.
    private fun initTagList(Label: RecyclerView, data: ArrayList<String>) {
        // A new BaseQuickAdapter over the given list is attached on every bind, replacing whatever
        // adapter a reused row held before.
        Label.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.article_lable, data) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.article_lable, item)
            }
        }
    }
}
