/*
 * Binds each exam record to one row showing its name, score, time taken in seconds, a pass or fail
 * icon, and a check icon that appears only in edit mode.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankExaminationRecordBean;
import com.teldalin.caishiwangxiao.base.BaseAdapter;
import com.teldalin.caishiwangxiao.base.BaseHolder;

import java.util.List;

/**
 * 考试记录Adapter
 */
public class QuestionBankExaminationRecordAdapter extends BaseAdapter<QuestionBankExaminationRecordBean> {
    public QuestionBankExaminationRecordAdapter(Context context, List<QuestionBankExaminationRecordBean> recordBeans) {
        super(context, recordBeans);
    }

    @Override
    protected Integer initLayout(int viewType) {
        return R.layout.question_bank_examination_record_item;
    }

    @Override
    protected void convert(BaseHolder baseHolder, QuestionBankExaminationRecordBean item, int position) {
        // score must be an integer type because of %d. A score of 85 and longTime of 120 show "分数:
        // 85" and "用时: 120秒".
        baseHolder.setText(R.id.tv_name, item.testPageName)
                .setText(R.id.tv_score, String.format("分数: %d", item.score))
                .setText(R.id.tv_time, "用时: " + item.longTime + "秒");
        ImageView ivCompliance = baseHolder.getView(R.id.iv_compliance);
        // Only a rightFlag of 1 shows the qualified icon; every other value shows the failed icon.
        ivCompliance.setImageResource(item.rightFlag == 1 ? R.mipmap.ic_qualified : R.mipmap.ic_failed);

        ImageView ivCheck = baseHolder.getView(R.id.iv_check);
        // The check icon is visible only when isEdit is 127. Its image is still set even when
        // hidden, so it is correct as soon as edit mode turns on.
        ivCheck.setVisibility(item.isEdit == 127 ? View.VISIBLE : View.GONE);
        ivCheck.setImageResource(item.isCheck == 127 ? R.mipmap.ic_record_check : R.mipmap.ic_record_normal);
    }
}
