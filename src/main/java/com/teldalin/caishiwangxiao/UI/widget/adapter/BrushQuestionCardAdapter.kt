/*
 * Shows an answer card in a RecyclerView with two kinds of rows: cells whose background drawable
 * shows each question's status, and title rows that span the full width of a staggered grid. Each
 * bean carries its own viewType. getItemViewType returns that value, initLayout picks a layout
 * from it, and convert binds the row the same way.
 */
package com.teldalin.caishiwangxiao.UI.widget.adapter

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.constant.QuestionConstant
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder
import com.teldalin.caishiwangxiao.bean.brush.BrushQuestionCardBean

class BrushQuestionCardAdapter(context: Context, data: List<BrushQuestionCardBean>) :
        BaseAdapter<BrushQuestionCardBean>(context, data) {
    /**
     * These values must match the viewType stored in each bean, because getItemViewType passes
     * that field through unchanged.
     */
    val typeItem = 1
    val typeTitle = 2

    /**
     * Any viewType other than 1 gets the title layout, so 2 and, for example, 3 inflate the same
     * file.
     */
    override fun initLayout(viewType: Int): Int {
        return if (viewType == typeItem) {
            R.layout.brush_question_card_item
        } else if (viewType == typeTitle) {
            R.layout.brush_question_card_title_item
        } else {
            R.layout.brush_question_card_title_item
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType

    }

    override fun convert(holder: BaseHolder?, item: BrushQuestionCardBean?, position: Int) {
        val viewType = item!!.viewType;
        if (viewType == typeItem) {
            var card_title_item = holder!!.getView<TextView>(R.id.tv_cardItemName);
            card_title_item.setText(item.option)
            // A status matching none of the four constants leaves the background as it was, which
            // on a recycled holder is the drawable from its previous binding.
            val status = item.status
            if (status == QuestionConstant.CARD_STATUS_NOT_DONE) {
                card_title_item.setBackgroundResource(R.drawable.brush_question_card_pop_not_done_bigger);
            } else if (status == QuestionConstant.CARD_STATUS_CHECKED) {
                card_title_item.setBackgroundResource(R.drawable.brush_question_card_pop_checked_bigger);
            } else if (status == QuestionConstant.CARD_STATUS_CORRECT) {
                card_title_item.setBackgroundResource(R.drawable.brush_question_card_pop_correct_bigger);
            } else if (status == QuestionConstant.CARD_STATUS_ERROR) {
                card_title_item.setBackgroundResource(R.drawable.brush_question_card_pop_error_bigger);
            }
        } else if (viewType == typeTitle) {
            // Title rows span the full width of the staggered grid
            val lp = holder!!.itemView.getLayoutParams() as StaggeredGridLayoutManager.LayoutParams;
            // The cast above needs the RecyclerView to use StaggeredGridLayoutManager; layout
            // params from any other manager throw ClassCastException.
            lp.isFullSpan = true
            // Title rows show their label from the same option field that item cells use.
            holder.setText(R.id.tv_cardTypeName, item.option)
        }
    }

}
