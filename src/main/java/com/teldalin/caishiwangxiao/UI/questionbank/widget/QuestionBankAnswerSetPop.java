/*
 * Shows the answering-settings popup: an auto-jump switch and three font-size buttons. Both kinds
 * of choice go to the single OnQuestionBankAnswerListener.response. It receives 1 or 2 for
 * auto-jump open or closed, and 40, 45 or 50 for the font sizes, so the listener can tell them
 * apart by value. The popup keeps the current jump flag and font size, colours the chosen size
 * blue, and ignores a tap on the size already chosen. setAutomaticJump and setMode let the host
 * bring the switch in line with its own state.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.LibUtils;
import com.teldalin.caishiwangxiao.base.old.AbstractActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zhy.autolayout.utils.AutoUtils;

public class QuestionBankAnswerSetPop extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private TextView tvFontNormal;
    private TextView tvFontBig;
    private TextView tvFontSmall;
    private Switch ivAutomaticallyJump;
    private OnQuestionBankAnswerListener mListener;
    private final byte AUTOMATIC_JUMP_CLOSE = 2;
    private final byte AUTOMATIC_JUMP_OPEN = 1;
    /**
     * Starts open, so initPop draws the switch as selected until the host calls setAutomaticJump.
     */
    private byte automaticJump = AUTOMATIC_JUMP_OPEN;
    // 50: big, 45: normal, 40: small
    private byte fontSize = 50;

    public QuestionBankAnswerSetPop(Context context) {
        super(context);

        mContext = context;

        initPop(context);
    }

    private void initPop(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_bank_answer_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        // Every dismissal resets the host's background alpha to 1; the cast requires the context
        // to be an AbstractActivity.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) context));

        ivAutomaticallyJump = view.findViewById(R.id.iv_automaticallyJump);
        tvFontNormal = view.findViewById(R.id.tv_fontSNormal);
        tvFontBig = view.findViewById(R.id.tv_fontBig);
        tvFontSmall = view.findViewById(R.id.tv_fontSmall);

        ivAutomaticallyJump.setOnClickListener(this);
        tvFontNormal.setOnClickListener(this);
        tvFontBig.setOnClickListener(this);
        tvFontSmall.setOnClickListener(this);

        setAutomaticJumpView();
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket the whole handler for the NBS instrumentation library,
        // so the exit must stay after the switch statement.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_automaticallyJump:
                // Toggles between open and closed. Open shows as selected, as in setAutomaticJumpView.
                if (automaticJump == AUTOMATIC_JUMP_OPEN) {
                    ivAutomaticallyJump.setSelected(false);
                    automaticJump = AUTOMATIC_JUMP_CLOSE;
                } else {
                    ivAutomaticallyJump.setSelected(true);
                    automaticJump = AUTOMATIC_JUMP_OPEN;
                }
                mListener.response(automaticJump);
                break;
            case R.id.tv_fontSNormal:
                // Nothing happens without a listener or when 45 is already chosen. Otherwise the
                // old highlight is reset before fontSize changes, because restoreTextColor picks
                // the button from the old value.
                if (mListener != null && fontSize != 45) {
                    restoreTextColor();
                    // Example: from 50, tapping normal resets the big button to black_3, sets
                    // fontSize to 45, colours normal blue and reports 45.
                    fontSize = 45;
                    tvFontNormal.setTextColor(Color.parseColor("#0063FF"));
                    mListener.response(fontSize);
                }
                break;
            case R.id.tv_fontBig:
                if (mListener != null && fontSize != 50) {
                    restoreTextColor();
                    fontSize = 50;
                    tvFontBig.setTextColor(Color.parseColor("#0063FF"));
                    mListener.response(fontSize);
                }
                break;
            case R.id.tv_fontSmall:
                if (mListener != null && fontSize != 40) {
                    restoreTextColor();
                    fontSize = 40;
                    tvFontSmall.setTextColor(Color.parseColor("#0063FF"));
                    mListener.response(fontSize);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void restoreTextColor() {
        // Maps the current fontSize to its button: 45 to normal, 50 to big, and the default branch
        // to small, which covers 40.
        switch (fontSize) {
            case 45:
                tvFontNormal.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                break;
            case 50:
                tvFontBig.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
            default:
                tvFontSmall.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                break;
        }
    }

    public void setAutomaticJump(byte flag) {
        // Redraws only on a real change; setAutomaticJumpView draws any flag other than 1 as
        // closed. Unlike a tap on the switch, this does not call the listener.
        if (automaticJump != flag) {
            automaticJump = flag;
            setAutomaticJumpView();
        }
    }

    private void setAutomaticJumpView() {
        if (automaticJump == AUTOMATIC_JUMP_OPEN) {
            //立即刷新view显示状态
            ivAutomaticallyJump.setSelected(true);
        } else {
            ivAutomaticallyJump.setSelected(false);
        }
    }

    /**
     * Auto-next only matters while answering: the switch is hidden in recite mode (2).
     */
    public void setMode(byte mode) {
        // Any mode other than 2 shows the switch again.
        ivAutomaticallyJump.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
    }

    public void setOnQuestionBankAnswerListener(OnQuestionBankAnswerListener onQuestionBankAnswerListener) {
        mListener = onQuestionBankAnswerListener;
    }

    public interface OnQuestionBankAnswerListener {
        void response(byte fontSize);
    }
}
