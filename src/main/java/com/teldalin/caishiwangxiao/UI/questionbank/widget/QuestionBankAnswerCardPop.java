/*
 * Shows the answer card as a full-width popup: a five-column grid of question cells fed by
 * QuestionBankAnswerCardAdapter, a legend and a clear-history button. The host builds it with a
 * list, can swap the list with setNewData, and marks a question correct, wrong or done by its
 * questionPos. Each of those calls edits the adapter's beans in place and redraws only the changed
 * cells. Tapping a cell whose viewType is 127 reports its questionPos to OnCardClickListener and
 * closes the popup. setMode and setShowClear both set the clear button's visibility, so whichever
 * is called later wins.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.LibUtils;
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerCardAdapter;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean;
import com.teldalin.caishiwangxiao.base.old.AbstractActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankAnswerCardPop extends PopupWindow {

    private Context mContext;
    private OnCardClickListener mCardListener;
    private ArrayList<QuestionBankAnswerCardBean> mData;
    private QuestionBankAnswerCardAdapter mAdapter;
    /**
     * Called when the clear-history button is tapped; it is public, so it can also be assigned
     * directly instead of through its setter.
     */
    public OnClearHistoryClickListener mListener;
    private TextView tvClearHistory;
    /**
     * 1 shows the clear-history button and any other value hides it; read once in initPop and
     * again on each setShowClear.
     */
    private byte showClear = 0;

    private ImageView ivDone;
    private ImageView ivNotDone;
    private ImageView ivCorrect;
    private ImageView ivError;
    private TextView tvDone;
    private TextView tvNotDone;
    private TextView tvCorrect;
    private TextView tvError;
    /**
     * Last mode applied by setMode. It starts at 0, so a first setMode(0) returns early and leaves
     * the legend and button as inflated and as setShowClear left them.
     */
    private byte mMode = 0;
    private String questionId;
    private String memberExamLogId;

    public QuestionBankAnswerCardPop(Context context, ArrayList<QuestionBankAnswerCardBean> data) {
        super(context);
        mContext = context;
        mData = data;
        initPop();
    }

    private void initPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_bank_answer_card_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the design size 786 scaled by AutoUtils to the current screen, so the
        // popup keeps the same proportion on any display.
        setHeight(AutoUtils.getPercentHeightSize(786));
        // On older platform versions, PopupWindow only dismisses on outside touches when it has a
        // background, so an empty drawable is set.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        // Every dismissal resets the host's background alpha to 1. The cast means the context must
        // be an AbstractActivity.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) mContext));

        tvClearHistory = view.findViewById(R.id.tv_clearHistory);
        ivDone = view.findViewById(R.id.iv_done);
        ivNotDone = view.findViewById(R.id.iv_notDone);
        ivCorrect = view.findViewById(R.id.iv_correct);
        ivError = view.findViewById(R.id.iv_error);
        tvDone = view.findViewById(R.id.tv_done);
        tvNotDone = view.findViewById(R.id.tv_notDone);
        tvCorrect = view.findViewById(R.id.tv_correct);
        tvError = view.findViewById(R.id.tv_error);
        tvClearHistory.setVisibility(showClear == 1 ? View.VISIBLE : View.GONE);

        tvClearHistory.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.click();
            }
            // The popup closes after the click even when no listener is set.
            dismiss();
        });

        //答题卡区域
        RecyclerView rvCard = view.findViewById(R.id.rv_card);
        // Five columns that scroll vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        rvCard.setLayoutManager(layoutManager);
        mAdapter = new QuestionBankAnswerCardAdapter(mContext, mData);
        rvCard.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(position -> {
            // Only rows whose viewType is 127 react; a tap on any other row neither calls the
            // listener nor closes the popup.
            if (mAdapter.getItem(position).viewType == 127) {
                if (mCardListener != null) {
                    mCardListener.click(mAdapter.getItem(position).questionPos);
                }
                dismiss();
            }
        });
    }

    public void setNewData(ArrayList<QuestionBankAnswerCardBean> data) {
        mData = data;
        // The adapter is built in the constructor, so it is non-null here. The new list replaces
        // the old one for all later lookups by position.
        mAdapter.setNewData(mData);
    }

    public void setShowClear(byte showClear) {
        this.showClear = showClear;
        if (tvClearHistory != null) {
            tvClearHistory.setVisibility(showClear == 1 ? View.VISIBLE : View.GONE);
        }

    }

    public void setMode(byte mode) {
        // Because of this early return, a repeated call does not undo a setShowClear made in
        // between.
        if (this.mMode == mode) {
            return;
        }

        this.mMode = mode;

        // 1: done / not done legend, 0: correct / error legend, otherwise hide all
        if (mode == 1) {
            ivDone.setVisibility(View.VISIBLE);
            ivNotDone.setVisibility(View.VISIBLE);
            ivCorrect.setVisibility(View.GONE);
            ivError.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
            tvNotDone.setVisibility(View.VISIBLE);
            tvCorrect.setVisibility(View.GONE);
            tvError.setVisibility(View.GONE);
            tvClearHistory.setVisibility(View.GONE);
        } else if (mode == 0) {
            ivDone.setVisibility(View.GONE);
            ivNotDone.setVisibility(View.VISIBLE);
            ivCorrect.setVisibility(View.VISIBLE);
            ivError.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.GONE);
            tvNotDone.setVisibility(View.VISIBLE);
            tvCorrect.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.VISIBLE);
            tvClearHistory.setVisibility(View.VISIBLE);
        } else {
            ivDone.setVisibility(View.GONE);
            ivNotDone.setVisibility(View.GONE);
            ivCorrect.setVisibility(View.GONE);
            ivError.setVisibility(View.GONE);
            tvDone.setVisibility(View.GONE);
            tvNotDone.setVisibility(View.GONE);
            tvCorrect.setVisibility(View.GONE);
            tvError.setVisibility(View.GONE);
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Ties the card to the question and exam log the switch was made from, and redraws it.
     */
    public void setRefresh(String questionId, String memberExamLogId) {
        this.questionId = questionId;
        this.memberExamLogId = memberExamLogId;
        // Rebinds every cell, unlike the single-item refreshes in the setters below.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        mCardListener = listener;
    }

    public interface OnCardClickListener {
        void click(short pos);
    }

    public List<QuestionBankAnswerCardBean> getmData() {
        // Reads the list from the adapter instead of mData, so it reflects whatever the adapter
        // currently holds.
        return mAdapter.getData();
    }

    /**
     * 置题目状态为正确
     *
     * @param questionPos
     */
    public void setCorrectItem(short questionPos) {
        // Scans all cells rather than stopping at the first match, so every cell with this
        // questionPos is updated; a position with no cell changes nothing.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i).questionPos == questionPos) {
                // Writes 127 to submitStatus and correct and 3 to answerStatus; setErrorItem
                // writes -128, -128 and 2 to the same fields.
                mAdapter.getItem(i).submitStatus = (byte) 127;
                mAdapter.getItem(i).correct = ((byte) 127);
                mAdapter.getItem(i).answerStatus = (byte) 3;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    public void setErrorItem(short questionPos) {
        // Same full scan as setCorrectItem, with the values for a wrong answer.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i).questionPos == questionPos) {
                mAdapter.getItem(i).submitStatus = ((byte) (-128));
                mAdapter.getItem(i).correct = ((byte) (-128));
                mAdapter.getItem(i).answerStatus = (byte) 2;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 置题目状态为已做
     *
     * @param questionPos
     */
    public void setDoneItem(short questionPos) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i).questionPos == questionPos) {
                // Only answerStatus changes here, so submitStatus and correct keep whatever values
                // an earlier setCorrectItem or setErrorItem wrote.
                mAdapter.getItem(i).answerStatus = (byte) 4;
                mAdapter.notifyItemChanged(i);
            }
        }
    }


    public interface OnClearHistoryClickListener {
        void click();
    }


    public void setOnClearHistoryClickListener(OnClearHistoryClickListener onClearHistoryClickListener) {
        mListener = onClearHistoryClickListener;
    }

}
