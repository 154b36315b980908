/*
 * Fills an answer-card grid in which each bean is either a section header (viewType -128) spanning
 * the full width of a StaggeredGridLayoutManager, or a numbered cell whose background and text
 * color follow answerStatus. getItemViewType hands the bean's viewType to initLayout, which picks
 * one of two layouts, and convert fills the views of that layout.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean;
import com.teldalin.caishiwangxiao.base.BaseAdapter;
import com.teldalin.caishiwangxiao.base.BaseHolder;

import java.util.List;

public class QuestionBankAnswerCardAdapter extends BaseAdapter<QuestionBankAnswerCardBean> {

    public QuestionBankAnswerCardAdapter(Context context, List<QuestionBankAnswerCardBean> list) {
        super(context, list);
    }

    @Override
    protected Integer initLayout(int type) {
        // -128 selects the header layout, and every other viewType shares the cell layout.
        if (type == -128) {

            return R.layout.question_bank_answer_card_a_item;
        } else {

            return R.layout.question_bank_answer_card_b_item;
        }
    }

    @Override
    public int getItemViewType(int position) {

        return getItem(position).viewType;
    }

    @Override
    protected void convert(BaseHolder baseHolder, QuestionBankAnswerCardBean bean, int position) {

        if (bean.viewType == -128) {
            baseHolder.setText(R.id.tv_cardAName, bean.name);
            ((StaggeredGridLayoutManager.LayoutParams) baseHolder.itemView.getLayoutParams()).setFullSpan(true);
        } else {
            TextView tv_cardBBName = baseHolder.getView(R.id.tv_cardBName);
            // questionPos is zero-based, so the first question shows "1".
            tv_cardBBName.setText(String.valueOf(bean.questionPos + 1));
            // 1: not done, 2: wrong, 3: correct, 4: done
            switch (bean.answerStatus) {
                case 1:
                    tv_cardBBName.setBackgroundResource(R.drawable.question_not_done_bg);
                    tv_cardBBName.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                    break;
                case 2:
                    tv_cardBBName.setBackgroundResource(R.drawable.question_error_bg);
                    tv_cardBBName.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                    break;
                case 3:
                    tv_cardBBName.setBackgroundResource(R.drawable.question_correct_bg);
                    tv_cardBBName.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                    break;
                case 4:
                    tv_cardBBName.setBackgroundResource(R.drawable.question_done_bg);
                    // Status 4 is the only one that changes the text color; the other three only
                    // swap the background.
                    tv_cardBBName.setTextColor(ContextCompat.getColor(mContext, R.color.rightNum));
                    break;
            }
        }
    }
}
