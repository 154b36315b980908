/*
 * Binds each question of a question-bank list to a row that holds a nested RecyclerView of its
 * item rows, which a QuestionBankAnswerItemAdapter builds over bean.questionItems. Clicks on
 * option rows and on the confirm row change the items' checked flags and build the bean's
 * pipe-joined userAnswer. The change is then reported with the outer position through
 * OnAnswerListener, which the host sets beforehand. When scrolling stops, the nested list's scroll
 * position is saved into the bean, and it is restored on the next bind. setLog resets a question's
 * answer state and setQuestionAnalysisRecord fills its analysis rows; both rebind the outer row.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean;
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant;
import com.teldalin.caishiwangxiao.base.BaseAdapter;
import com.teldalin.caishiwangxiao.base.BaseHolder;

import java.util.List;

public class QuestionBankAnswerAdapter extends BaseAdapter<QuestionBankAnswerBean> {

    public QuestionBankAnswerItemAdapter itemAdapter;

    private OnAnswerListener mAnswerListener;

    /**
     * A null listener is accepted, because every call site checks for null before calling answer.
     */
    public void setOnAnswerListener(OnAnswerListener listener) {

        mAnswerListener = listener;
    }

    public QuestionBankAnswerAdapter(Context context, List<QuestionBankAnswerBean> list) {
        super(context, list);
    }

    @Override
    protected void convert(BaseHolder baseHolder, QuestionBankAnswerBean bean, int position) {

        // A new layout manager, scroll listener and item adapter are attached on every bind; the
        // scroll listeners of the previous bind are cleared first.
        RecyclerView rv_item = baseHolder.getView(R.id.rv_item);
        rv_item.setLayoutManager(new LinearLayoutManager(mContext));
        rv_item.clearOnScrollListeners();
        // Only SCROLL_STATE_IDLE is handled, so the bean records one position per drag or fling
        // rather than one on every frame.
        rv_item.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    bean.indexShowFirst = (byte) llm.findFirstVisibleItemPosition();
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();  // 获取第一个可见view的位置
                    View firstView = layoutManager.getChildAt(0);
                    if (firstView != null) {
                        // jl is the pixel top of the topmost attached child, negative when it is
                        // partly scrolled off (for example -40 with 40 px hidden), and firstPos is
                        // its adapter position; scrollToPositionWithOffset at the end of convert
                        // replays this pair.
                        bean.jl = firstView.getTop();
                        bean.firstPos = layoutManager.getPosition(firstView);
                    }
                }
            }
        });

        // The field always points at the adapter of the most recently bound row, not necessarily
        // the one that was clicked; the click handler below uses this row's own adapter.
        QuestionBankAnswerItemAdapter itemAdapter = new QuestionBankAnswerItemAdapter(mContext, bean.questionItems);
        this.itemAdapter = itemAdapter;
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_item.getItemAnimator();
        // With change animations off, the many notifyItemChanged calls below rebind option rows in
        // place instead of cross-fading them.
        itemAnimator.setSupportsChangeAnimations(false);
        rv_item.setAdapter(itemAdapter);

        // The lambda captures this bind's bean, position and local itemAdapter, so it always edits
        // the row that was clicked.
        itemAdapter.setOnChildClickListener((v, clickPos) -> {
            switch (v.getId()) {
                case R.id.tv_choice:
                case R.id.tv_choiceContent:
                    QuestionBankAnswerBean.QuestionBankItem itemBean = itemAdapter.getItem(clickPos);
                    // Mode 2 ignores option clicks entirely, and mode 0 ignores them once
                    // submitStatus is set, so an answer that has been submitted there can't be
                    // changed.
                    if (bean.questionMode == 2) {
                        return;
                    } else if (bean.questionMode == 0) {
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            return;
                        }
                    }

                    // Option clicks act only on viewType 3 and 14; a click on a row of any other
                    // type changes nothing.
                    switch (itemBean.viewType) {
                        case 3:
                            // questionType 0 acts as single choice. The previous pick, kept as a
                            // decimal index string in selectedPosition, is unmarked and redrawn.
                            // The clicked row is then marked (checked 127, choiceStatus 2) and
                            // userAnswer becomes "|" plus its name, e.g. "|B". The listener fires
                            // on every such click.
                            if (bean.questionType == 0) {
                                if (!TextUtils.equals(bean.userAnswer, itemBean.name)) {
                                    if (!TextUtils.isEmpty(bean.selectedPosition)) {
                                        itemAdapter.getItem(Byte.valueOf(bean.selectedPosition).byteValue()).checked = -128;
                                        itemAdapter.getItem(Byte.valueOf(bean.selectedPosition).byteValue()).choiceStatus = 1;
                                        itemAdapter.notifyItemChanged(Byte.valueOf(bean.selectedPosition).byteValue());
                                    }
                                    bean.selectedPosition = String.valueOf(clickPos);

                                    itemAdapter.getItem(clickPos).checked = 127;
                                    itemAdapter.getItem(clickPos).choiceStatus = 2;
                                    bean.userAnswer = "|" + itemBean.name;
                                    itemAdapter.notifyItemChanged(clickPos);
                                }
                                if (mAnswerListener != null) {
                                    mAnswerListener.answer((short) position);
                                }
                            } else if (bean.questionType == 1 || bean.questionType == 2) {
                                // Types 1 and 2 toggle the clicked row. Checking appends "|name"
                                // and unchecking cuts it out: picking A and then C gives "|A|C",
                                // and then deselecting A leaves "|C". The confirm row reports the
                                // answer, not this click.
                                if (CodeConstant.isTrue(itemBean.checked)) {
                                    itemBean.checked = -128;
                                    itemBean.choiceStatus = 1;
                                    bean.userAnswer = bean.userAnswer.replace("|" + itemBean.name, "");
                                } else {
                                    itemBean.checked = 127;
                                    itemBean.choiceStatus = 2;
                                    bean.userAnswer = (TextUtils.isEmpty(bean.userAnswer) ? new StringBuilder() : new StringBuilder().append(bean.userAnswer)).append("|").append(itemBean.name).toString();
                                }
                                itemAdapter.notifyItemChanged(clickPos);
                            }
                            break;
                        // viewType 14 rows act as single choice whatever the questionType, and
                        // unlike case 3 the listener fires only when the selection actually
                        // changed.
                        case 14: {
                            if (!TextUtils.equals(bean.userAnswer, itemBean.name)) {
                                if (!TextUtils.isEmpty(bean.selectedPosition)) {
                                    itemAdapter.getItem(Byte.valueOf(bean.selectedPosition).byteValue()).checked = -128;
                                    itemAdapter.getItem(Byte.valueOf(bean.selectedPosition).byteValue()).choiceStatus = 1;
                                    itemAdapter.notifyItemChanged(Byte.valueOf(bean.selectedPosition).byteValue());
                                }
                                bean.selectedPosition = String.valueOf(clickPos);
                                itemAdapter.getItem(clickPos).checked = 127;
                                itemAdapter.getItem(clickPos).choiceStatus = 2;
                                bean.userAnswer = "|" + itemBean.name;
                                itemAdapter.notifyItemChanged(clickPos);
                                if (mAnswerListener != null) {
                                    mAnswerListener.answer((short) position);
                                }
                            }
                        }
                        break;
                    }
                    break;
                // For type 3 the answer is rebuilt from the blank rows above, and for type 4 it is
                // taken from the row directly above the confirm row; other types keep what the
                // option clicks built.
                case R.id.tv_confirmAnswer:
                    if (bean.questionType == 3) {
                        // collect the filled blanks from the rows above the confirm button
                        StringBuilder blanks = new StringBuilder();
                        // The loop walks upward from the row above the confirm row for as long as
                        // rows are type 10 or 11, and only type 10 carries content. Inserting at
                        // index 0 keeps top-to-bottom order: blanks "x" then "y" give "|x|y". Any
                        // empty blank ends the click with a toast.
                        for (byte i = (byte) (clickPos - 1); itemAdapter.getItemViewType(i) == 10
                                || itemAdapter.getItemViewType(i) == 11; i--) {
                            if (itemAdapter.getItemViewType(i) == 10) {
                                if (TextUtils.isEmpty(itemAdapter.getItem(i).content)) {
                                    Toast.makeText(mContext, mContext.getString(R.string.you_have_not_completed_this_question), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                blanks.insert(0, "|" + itemAdapter.getItem(i).content);
                            }
                        }
                        bean.userAnswer = blanks.toString();
                        // Both strings are split on the pipe, so "|x|y" yields 3 pieces, including
                        // a leading empty one. It passes against a correctAnswer of "|a|b" by
                        // count alone; the content is not compared here.
                        if (bean.userAnswer.split("\\|").length != bean.correctAnswer.split("\\|").length) {
                            Toast.makeText(mContext, mContext.getString(R.string.you_have_not_completed_this_question), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (bean.questionType == 4) {
                        bean.userAnswer = itemAdapter.getItem(clickPos - 1).content;
                    }
                    // Every question type reaches this check, so a choice question confirmed with
                    // nothing picked is stopped here.
                    if (TextUtils.isEmpty(bean.userAnswer)) {
                        Toast.makeText(mContext, mContext.getString(R.string.you_have_not_completed_this_question), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Mode 1 recomputes userAnswer from the checked flags of the rows above the
                    // confirm row and reports it without setting any submit lock, so it can be
                    // confirmed again.
                    if (bean.questionMode == 1) {
                        switch (bean.questionType) {
                            case 0:
                                // The single-choice walk stops at the first checked row found
                                // going up and reports only then; if no option is checked, the
                                // listener is not called.
                                for (int i = clickPos - 1; itemAdapter.getItemViewType(i) == 3; i--) {
                                    if (CodeConstant.isTrue(itemAdapter.getItem(i).checked)) {
                                        bean.userAnswer = new StringBuilder().insert(0, itemAdapter.getItem(i).name).insert(0, "|").toString();
                                        if (mAnswerListener != null) {
                                            mAnswerListener.answer((short) position);
                                        }
                                        break;
                                    }
                                }
                                break;
                            case 1:

                                StringBuilder sb = new StringBuilder();
                                // All checked options are collected, and the insert at index 0
                                // keeps them in list order, e.g. "|A|C".
                                for (int i = clickPos - 1; itemAdapter.getItemViewType(i) == 3; i--) {
                                    if (CodeConstant.isTrue(itemAdapter.getItem(i).checked)) {
                                        sb.insert(0, itemAdapter.getItem(i).name).insert(0, "|");
                                    }
                                }
                                bean.userAnswer = sb.toString();
                                if (mAnswerListener != null) {
                                    mAnswerListener.answer((short) position);
                                }
                                break;
                            case 2:
                            case 5:
                                StringBuilder choiceSb = new StringBuilder();
                                // Types 2 and 5 accept type-14 rows as well as type-3 rows in the
                                // walk.
                                for (int i = clickPos - 1; itemAdapter.getItemViewType(i) == 14
                                        || itemAdapter.getItemViewType(i) == 3; i--) {
                                    if (CodeConstant.isTrue(itemAdapter.getItem(i).checked)) {
                                        choiceSb.insert(0, itemAdapter.getItem(i).name).insert(0, "|");
                                    }
                                }
                                bean.userAnswer = choiceSb.toString();
                                if (mAnswerListener != null) {
                                    mAnswerListener.answer((short) position);
                                }
                                break;
                            case 3:
                            case 4:
                                if (mAnswerListener != null) {
                                    mAnswerListener.answer((short) position);
                                }
                                break;
                        }
                    } else if (bean.questionMode == 0) {
                        // Once submitStatus is set in mode 0, later confirm clicks on this
                        // question return here without any effect.
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            return;
                        }

                        switch (bean.questionType) {
                            case 3:
                                StringBuilder stringBuilder = new StringBuilder();
                                for (byte i = (byte) (clickPos - 1); itemAdapter.getItemViewType(i) == 10
                                        || itemAdapter.getItemViewType(i) == 11; i--) {
                                    if (itemAdapter.getItemViewType(i) == 10) {
                                        stringBuilder.insert(0, "|" + itemAdapter.getItem(i).content);
                                    }
                                }
                                bean.userAnswer = stringBuilder.toString();
                                // The blank counts are compared in the same way as in the check
                                // above. When they match, every type-10 row is made non-editable
                                // (enable -128) and the confirm row at clickPos is removed so it
                                // can't be pressed again. setLog adds a confirm row back.
                                int blankNum = bean.userAnswer.split("\\|").length;
                                int answerBlankNum = bean.correctAnswer.split("\\|").length;
                                if (answerBlankNum != blankNum) {
                                    Toast.makeText(mContext, mContext.getString(R.string.you_have_not_completed_this_question), Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    for (int j = 0; j < itemAdapter.getItemCount(); j++) {
                                        if (itemAdapter.getItemViewType(j) == 10) {
                                            itemAdapter.getItem(j).enable = -128;
                                            itemAdapter.notifyItemChanged(j);
                                        }
                                    }
                                    if (mAnswerListener != null) {
                                        mAnswerListener.answer((short) position);
                                    }
                                }
                                itemAdapter.removeItem(clickPos);
                                break;
                            case 4:
                                // For type 4 the type-13 rows are disabled, but the confirm row
                                // stays in place.
                                for (int j = 0; j < itemAdapter.getItemCount(); j++) {
                                    if (itemAdapter.getItemViewType(j) == 13) {
                                        itemAdapter.getItem(j).enable = -128;
                                        itemAdapter.notifyItemChanged(j);
                                    }
                                }
                                if (mAnswerListener != null) {
                                    mAnswerListener.answer((short) position);
                                }
                                break;
                            case 0:
                            case 1:
                            case 5:
                            case 2:
                                StringBuilder sb = new StringBuilder();
                                for (int i = clickPos - 1; itemAdapter.getItemViewType(i) == 3
                                        || itemAdapter.getItemViewType(i) == 14; i--) {                // 单选题的选项位于大题之后，需要从下往上寻找
                                    QuestionBankAnswerBean.QuestionBankItem optionBean = itemAdapter.getItem(i);
                                    // Because this assignment sits inside the loop, submitStatus
                                    // is set only when at least one option row sits directly above
                                    // the confirm row.
                                    bean.submitStatus = 127;
                                    if (CodeConstant.isTrue(optionBean.checked)) {
                                        sb.insert(0, optionBean.name).insert(0, "|");
                                    }
                                }
                                bean.userAnswer = sb.toString();
                                if (mAnswerListener != null) {
                                    mAnswerListener.answer((short) position);
                                }
                                break;
                        }
                    }
                    break;
            }
        });
        // Restores the offset saved by the scroll listener. A saved offset of exactly 0 counts as
        // nothing saved, so the new layout manager stays at its start.
        if (bean.jl != 0) {
            ((LinearLayoutManager) rv_item.getLayoutManager()).scrollToPositionWithOffset(bean.firstPos, bean.jl);
        }
    }

    /**
     * Clears the answer log of the question at position: no answer, not submitted, options
     * unchecked and editable again, the result rows (6 to 9, 15) gone and the confirm row back
     * for the types that answer through it (1 to 4).
     */
    public void setLog(int position) {
        QuestionBankAnswerBean bean = getItem(position);
        bean.userAnswer = "";
        bean.selectedPosition = null;
        bean.submitStatus = CodeConstant.FALSE;
        boolean hasConfirm = false;
        byte fontSize = 0;
        // The loop iterates from the end, so removing an entry doesn't shift the indexes still to
        // be visited.
        for (int i = bean.questionItems.size() - 1; i >= 0; i--) {
            QuestionBankAnswerBean.QuestionBankItem item = bean.questionItems.get(i);
            if ((item.viewType >= 6 && item.viewType <= 9) || item.viewType == 15) {
                bean.questionItems.remove(i);
                continue;
            }
            hasConfirm |= item.viewType == 4;
            // Because the loop runs backwards, fontSize ends up as that of the first remaining
            // item, which the new confirm row copies; if no items remain, it stays 0.
            fontSize = item.fontSize;
            item.checked = CodeConstant.FALSE;
            // Type-14 rows are reset to their own normal status, and all other rows to the general
            // one.
            item.choiceStatus = item.viewType == 14 ? CodeConstant.QUESTION_CHOICE_JUDGE_NORMAL : CodeConstant.QUESTION_CHOICE_NORMAL;
            item.enable = CodeConstant.TRUE;
        }
        // The confirm row is appended after every remaining row, so the confirm walks that go
        // upward from it reach the options and blanks again.
        if (!hasConfirm && bean.questionType >= 1 && bean.questionType <= 4) {
            QuestionBankAnswerBean.QuestionBankItem confirm = new QuestionBankAnswerBean.QuestionBankItem();
            confirm.viewType = 4;
            confirm.fontSize = fontSize;
            bean.questionItems.add(confirm);
        }
        notifyItemChanged(position);
    }

    /**
     * Shows the analysis the user sent for the question at position in its analysis row.
     */
    public void setQuestionAnalysisRecord(int position, String content) {
        QuestionBankAnswerBean bean = getItem(position);
        bean.analysis = content;
        for (QuestionBankAnswerBean.QuestionBankItem item : bean.questionItems) {
            // Every type-9 row gets the text. If none exists, for example after setLog removed
            // them, only bean.analysis changes.
            if (item.viewType == 9) {
                item.name = content;
            }
        }
        notifyItemChanged(position);
    }

    @Override
    protected Integer initLayout(int type) {

        // Every outer row uses the same layout, whatever the type.
        return R.layout.question_bank_answer_item;
    }

    /**
     * The callback receives the outer adapter position narrowed to short, after userAnswer has
     * been updated, so the host can read the bean at that position.
     */
    public interface OnAnswerListener {
        void answer(short position);
    }
}
