/*
 * Binds the answer-mode picker list: each QuestionBankAnswerModeBean gets its label from modeName,
 * indexed by answerModel, and an icon set chosen by isDefault. An isDefault of 0 marks the
 * highlighted mode, with a blue background, white text and white icons. Any other value draws the
 * mode with a white background, dark text and gray icons.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerModeBean;
import com.teldalin.caishiwangxiao.base.BaseAdapter;
import com.teldalin.caishiwangxiao.base.BaseHolder;

import java.util.List;

/**
 * 题库答题模式选择adapter
 */
public class QuestionBankAnswerModeAdapter extends BaseAdapter<QuestionBankAnswerModeBean> {

    /**
     * The index order is 0 for practice, 1 for test and 2 for memorising, and it must match the
     * answerModel values. A value outside 0 to 2 makes the array lookup in convert throw.
     */
    private String[] modeName = new String[]{"练习模式", "检测模式", "背题模式"};

    public QuestionBankAnswerModeAdapter(Context context, List<QuestionBankAnswerModeBean> datas) {
        super(context, datas);
    }

    @Override
    protected Integer initLayout(int layoutType) {
        return R.layout.question_bank_answer_mode_item;
    }

    @Override
    protected void convert(BaseHolder baseHolder, QuestionBankAnswerModeBean item, int position) {
        // The label is set before the style branch, so it stays the same whether the row is
        // highlighted or not.
        baseHolder.setText(R.id.tv_modeName, modeName[item.answerModel]);

        // Every field is set in both branches, so a recycled row never keeps the other style.
        if (item.isDefault == 0) {
            baseHolder
                    .setBackgroundColor(R.id.ll_modeItem, ContextCompat.getColor(Utils.getApp(), R.color.colorBlue))
                    .setTextColor(R.id.tv_modeName, ContextCompat.getColor(Utils.getApp(), R.color.white));
            // Model values outside 0 to 2 cannot reach this point, because the label lookup above
            // would already have thrown.
            switch (item.answerModel) {
                // 练习模式
                case 0:
                    baseHolder.setImageRes(R.id.iv_mode, R.mipmap.ic_question_bank_answer_model_pop_pen_white);
                    break;
                // 检测模式
                case 1:
                    baseHolder.setImageRes(R.id.iv_mode, R.mipmap.ic_question_bank_answer_model_pop_magnifier_white);
                    break;
                // 背题模式
                case 2:
                    baseHolder.setImageRes(R.id.iv_mode, R.mipmap.ic_question_bank_answer_model_pop_bulb_white);
                    break;
                default:
                    break;
            }
        } else {
            baseHolder
                    .setBackgroundColor(R.id.ll_modeItem, ContextCompat.getColor(mContext, R.color.white))
                    .setTextColor(R.id.tv_modeName, ContextCompat.getColor(mContext, R.color.black_3));
            switch (item.answerModel) {
                // 练习模式
                case 0:
                    baseHolder.setImageRes(R.id.iv_mode, R.mipmap.ic_question_bank_answer_model_pop_pen_gray);
                    break;
                // 检测模式
                case 1:
                    baseHolder.setImageRes(R.id.iv_mode, R.mipmap.ic_question_bank_answer_model_pop_magnifier_gray);
                    break;
                // 背题模式
                case 2:
                    baseHolder.setImageRes(R.id.iv_mode, R.mipmap.ic_question_bank_answer_model_pop_bulb_gray);
                    break;
                default:
                    break;
            }
        }
    }
}
