/*
 * Shows a full-width list of answer modes as a popup and reports the chosen mode byte to
 * OnModelChangeListener. The list starts empty, and setNewMode hands later data to the adapter.
 * Choosing a row, or tapping fl_item or v_bottom, closes the popup, and every dismissal restores
 * the host activity's background alpha to 1.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.LibUtils;
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerModeAdapter;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerModeBean;
import com.teldalin.caishiwangxiao.base.old.AbstractActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankAnswerModePop extends PopupWindow {

    private Context mContext;
    private OnModelChangeListener mListener;

    private List<QuestionBankAnswerModeBean> mData;
    private QuestionBankAnswerModeAdapter mAdapter;

    public QuestionBankAnswerModePop(Context context) {
        super(context);

        mContext = context;

        initPop();
    }

    private void initPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_bank_answer_model_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        // The cast requires the context to be an AbstractActivity; it runs when the popup is
        // dismissed.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) mContext));

        view.findViewById(R.id.fl_item).setOnClickListener(view1 -> dismiss());
        view.findViewById(R.id.v_bottom).setOnClickListener(view1 -> dismiss());

        RecyclerView rvMode = view.findViewById(R.id.rv_mode);
        LibUtils.configRecyclerView(rvMode, new LinearLayoutManager(mContext));
        // mData is not assigned before initPop runs from the constructor, so the adapter starts
        // with a new empty list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mAdapter = new QuestionBankAnswerModeAdapter(mContext, mData);
        rvMode.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(position -> {
            if (mListener != null) {
                // The mode byte comes from the tapped row's answerModel field. The popup closes
                // afterwards even when no listener is set.
                mListener.mode(mAdapter.getItem(position).answerModel);
            }

            dismiss();
        });
    }

    public void setNewMode(List<QuestionBankAnswerModeBean> data) {
        // The adapter exists from the constructor on, so new data normally goes straight to it;
        // mData is only replaced on the other branch.
        if (mAdapter != null) {
            mAdapter.setNewData(data);
        } else {
            mData = data;
        }
    }

    public void setOnModelChangeListener(OnModelChangeListener onModelChangeListener) {
        mListener = onModelChangeListener;
    }

    public interface OnModelChangeListener {
        void mode(byte model);
    }

}
