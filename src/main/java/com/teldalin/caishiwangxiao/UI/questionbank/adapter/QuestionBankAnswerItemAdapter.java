/*
 * Renders one question-bank answer screen as a flat list of typed rows: each QuestionBankItem
 * carries a viewType that getItemViewType hands back, initLayout maps to a layout and convert uses
 * to pick its binding branch. The rows cover the title, question stem, choice and true/false
 * options, confirm button, analysis parts, fill-in blanks and subjective answers. Blank and
 * subjective rows write typed text back into item.content, so the data list holds the user's
 * answers. The analysis-add row posts an AnalysisPushBus event on the default EventBus when
 * tapped.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.LibUtils;
import com.teldalin.caishiwangxiao.Tools.ToastTool;
import com.teldalin.caishiwangxiao.Tools.html.HtmlUtils;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.AnalysisPushBus;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean;
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant;
import com.teldalin.caishiwangxiao.base.BaseAdapter;
import com.teldalin.caishiwangxiao.base.BaseHolder;
import com.zalberia.richtextview.RichTextView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionBankAnswerItemAdapter extends BaseAdapter<QuestionBankAnswerBean.QuestionBankItem> {

    public QuestionBankAnswerItemAdapter(Context context, List<QuestionBankAnswerBean.QuestionBankItem> datas) {
        super(context, datas);
    }

    @Override
    protected Integer initLayout(int layoutType) {
        // Row kinds 3 and 14 share the choice layout, so both bind against tv_choice and
        // tv_choiceContent. Any viewType not listed here maps to 0.
        switch (layoutType) {
            // 顶部名称
            case 1:
                return R.layout.question_bank_answer_item_top_item;
            // 题型、题干
            case 2:
                return R.layout.question_bank_answer_item_question_item;
            // 选择题ABCD选项，包括是正确答案、错误答案、单选按钮
            case 3:
            case 14:
                return R.layout.question_bank_answer_item_choice_item;
            // 是否确认答案按钮
            case 4:
                return R.layout.question_bank_answer_item_confirm_item;
            // 底部布局
            case 5:
                return R.layout.question_bank_answer_item_bottom_item;
            // 解析顶部
            case 6:
                return R.layout.question_bank_answer_item_analysis_top_item;
            // 解析正确答案
            case 7:
                return R.layout.question_bank_answer_item_correct_answer_item;
            // 解析你的答案
            case 8:
                return R.layout.question_bank_answer_item_your_answer_item;
            // 解析内容
            case 9:
                return R.layout.question_bank_answer_item_analysis_content_item;

            // 填空题第几空
            case 11:
                return R.layout.question_bank_answer_item_blank_top_item;
            // 填空题答案
            case 10:
                return R.layout.question_bank_answer_item_blank_item;

            // 主观题顶部
            case 12:
                return R.layout.question_bank_answer_item_subjective_top_item;
            // 主观题答案
            case 13:
                return R.layout.question_bank_answer_item_subjective_item;

            // 解析追加布局
            case 15:
                return R.layout.question_bank_answer_item_analysis_add;

            default:
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is stored on the item itself, so the list decides the screen order. For
        // example, [1, 2, 3, 3, 4] gives title, stem, two options, then the confirm button.
        return ((QuestionBankAnswerBean.QuestionBankItem) getItem(position)).viewType;
    }

    /**
     * Holders are recycled, so every branch sets the state it depends on again on each bind: size,
     * text, colour, background and listeners.
     */
    @Override
    protected void convert(BaseHolder baseHolder, QuestionBankAnswerBean.QuestionBankItem item, int position) {
        //<editor-fold desc="过滤这条有问题的数据">
        if (TextUtils.isEmpty(item.name)) {
            // TextUtils.isEmpty is true for null as well, so after this step name is never null.
            // Later branches can call equals and replace on it directly.
            item.name = "";
        }
        //</editor-fold>
        byte viewType = item.viewType;
        // Each case number must match the one initLayout used for the same row. Otherwise the view
        // ids looked up below will not exist in the inflated layout.
        switch (viewType) {
            case 1:
                TextView tvTopName = baseHolder.getView(R.id.tv_itemTopName);
                LibUtils.setTextSize(tvTopName, item.fontSize);
                tvTopName.setText(item.name);
                break;
            case 2:
                RichTextView tvName = ((RichTextView) baseHolder.getView(R.id.tv_question));
                LibUtils.setTextSize(tvName, item.fontSize);
                ImageView ivType = (ImageView) baseHolder.getView(R.id.iv_questionType);
                // Types 0 to 5 each pick a type badge. Type 5 and any unknown type both show the
                // judge badge, and an unknown type also shows a toast.
                switch (item.questionType) {
                    case 0:
                        ivType.setImageResource(R.mipmap.brush_question_type_single);
                        break;
                    case 1:
                        ivType.setImageResource(R.mipmap.brush_question_type_multiple);
                        break;
                    case 2:
                        ivType.setImageResource(R.mipmap.brush_question_type_uncertain_item);
                        break;
                    case 3:
                        ivType.setImageResource(R.mipmap.brush_question_type_blank);
                        break;
                    case 5:
                        ivType.setImageResource(R.mipmap.brush_question_type_judge);
                        break;
                    case 4:
                        ivType.setImageResource(R.mipmap.ic_answer_type_short_answer);
                        break;
                    default:
                        ivType.setImageResource(R.mipmap.brush_question_type_judge);
                        ToastTool.Companion.show("含有非法题型");
                        break;
                }
                //<editor-fold desc="富文本">
                tvName.setText(HtmlUtils.getHtml(mContext, tvName, item.name));
                //</editor-fold>
                tvName.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case 3:
                TextView tvChoice = baseHolder.getView(R.id.tv_choice);
                TextView tvChoiceContent = baseHolder.getView(R.id.tv_choiceContent);
                // Both the option letter and its text are registered for child clicks, so a tap on
                // either one counts as choosing the option.
                baseHolder.addOnChildClickListener(R.id.tv_choice);
                baseHolder.addOnChildClickListener(R.id.tv_choiceContent);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvChoice.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                // The letter badge is square and scales with the font size. 45 gives 65, 50 gives
                // 70 and 40 gives 55 percent-width units, and any other size keeps the layout's
                // own width and height.
                if (item.fontSize == 45) {
                    layoutParams.width = AutoUtils.getPercentWidthSize(65);
                    layoutParams.height = AutoUtils.getPercentWidthSize(65);
                } else if (item.fontSize == 50) {
                    layoutParams.width = AutoUtils.getPercentWidthSize(70);
                    layoutParams.height = AutoUtils.getPercentWidthSize(70);
                } else if (item.fontSize == 40) {
                    layoutParams.width = AutoUtils.getPercentWidthSize(55);
                    layoutParams.height = AutoUtils.getPercentWidthSize(55);
                }
                // Only on API 19 and above are the edited params reapplied through a fresh copy
                // with setLayoutParams. Below that, the edited object stays in place without that
                // call.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(layoutParams);
                    tvChoice.setLayoutParams(newParams);
                }
                // Setting the size in pixel units avoids the system font-scale factor that sp
                // units would apply. The size still scales with the screen through AutoUtils.
                tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) AutoUtils.getPercentHeightSize(item.fontSize));
                LibUtils.setTextSize(tvChoiceContent, item.fontSize);
                //<editor-fold desc="富文本">
                tvChoiceContent.setText(HtmlUtils.getHtml(mContext, tvChoiceContent, item.content));
                //</editor-fold>
                switch (item.choiceStatus) {
                    // Status 1 shows the plain letter in dark text. Status 2 shows white letters
                    // on a filled badge with blue content. Status 4 shows a blue letter and blue
                    // content. Statuses 1, 2 and 4 keep the letter from item.name.
                    case 1:
                        tvChoice.setBackgroundResource(R.drawable.question_answer_choice_bg);
                        tvChoice.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                        //<editor-fold desc="富文本">
                        tvChoice.setText(HtmlUtils.getHtml(mContext, tvChoice, item.name));
                        //</editor-fold>
                        tvChoiceContent.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                        break;
                    case 2:
                        tvChoice.setBackgroundResource(R.drawable.question_answer_choice_chose_bg);
                        tvChoice.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        tvChoiceContent.setTextColor(Color.parseColor("#0063FF"));
                        //<editor-fold desc="富文本">
                        tvChoice.setText(HtmlUtils.getHtml(mContext, tvChoice, item.name));
                        //</editor-fold>
                        break;
                    // Statuses 3 and 5 replace the letter with an icon background and clear its
                    // text. The content turns blue for 3 and red for 5.
                    case 3:
                        tvChoice.setBackgroundResource(R.mipmap.ic_question_answer_correct);
                        tvChoice.setText("");
                        tvChoiceContent.setTextColor(Color.parseColor("#0063FF"));
                        break;
                    case 5:
                        tvChoice.setBackgroundResource(R.mipmap.brush_question_choice_error);
                        tvChoice.setText("");
                        tvChoiceContent.setTextColor(Color.parseColor("#FF0000"));
                        break;
                    case 4:
                        tvChoice.setBackgroundResource(R.drawable.brush_question_choice_selected);
                        tvChoice.setTextColor(Color.parseColor("#0063FF"));
                        //<editor-fold desc="富文本">
                        tvChoice.setText(HtmlUtils.getHtml(mContext, tvChoice, item.name));
                        //</editor-fold>
                        tvChoiceContent.setTextColor(Color.parseColor("#0063FF"));
                        break;
                }
                break;
            // True/false options reuse the choice layout but never show a letter: the text is
            // always cleared and only the background marks the state. The content is set as plain
            // text, not through HtmlUtils.
            case 14:
                TextView tvJudgeChoice = baseHolder.getView(R.id.tv_choice);
                TextView tvJudgeChoiceContent = baseHolder.getView(R.id.tv_choiceContent);
                baseHolder.addOnChildClickListener(R.id.tv_choice);
                baseHolder.addOnChildClickListener(R.id.tv_choiceContent);
                LinearLayout.LayoutParams judgeParams = (LinearLayout.LayoutParams) tvJudgeChoice.getLayoutParams();
                judgeParams.gravity = Gravity.CENTER;
                if (item.fontSize == 45) {
                    judgeParams.width = AutoUtils.getPercentWidthSize(65);
                    judgeParams.height = AutoUtils.getPercentWidthSize(65);
                } else if (item.fontSize == 50) {
                    judgeParams.width = AutoUtils.getPercentWidthSize(70);
                    judgeParams.height = AutoUtils.getPercentWidthSize(70);
                } else if (item.fontSize == 40) {
                    judgeParams.width = AutoUtils.getPercentWidthSize(55);
                    judgeParams.height = AutoUtils.getPercentWidthSize(55);
                }
                // Unlike kind 3, the params are reapplied here on every API level.
                tvJudgeChoice.setLayoutParams(new LinearLayout.LayoutParams(judgeParams));
                tvJudgeChoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) AutoUtils.getPercentHeightSize(item.fontSize));
                tvJudgeChoice.setText("");
                LibUtils.setTextSize(tvJudgeChoiceContent, item.fontSize);
                tvJudgeChoiceContent.setText(item.content);
                // Only statuses 1, 2, 3 and 5 have a look for true/false rows.
                switch (item.choiceStatus) {
                    case 1:
                        tvJudgeChoice.setBackgroundResource(R.drawable.brush_question_choice_default);
                        tvJudgeChoiceContent.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                        break;
                    case 2:
                        tvJudgeChoice.setBackgroundResource(R.mipmap.brush_question_choice_judge_choice);
                        tvJudgeChoiceContent.setTextColor(Color.parseColor("#0063FF"));
                        break;
                    case 3:
                        tvJudgeChoice.setBackgroundResource(R.mipmap.ic_question_answer_correct);
                        tvJudgeChoiceContent.setTextColor(Color.parseColor("#0063FF"));
                        break;
                    case 5:
                        tvJudgeChoice.setBackgroundResource(R.mipmap.brush_question_choice_error);
                        tvJudgeChoiceContent.setTextColor(Color.parseColor("#FF0000"));
                        break;
                }
                break;
            case 4:
                // The row only registers its button for child clicks. Confirming is handled by
                // whoever listens to those clicks.
                baseHolder.addOnChildClickListener(R.id.tv_confirmAnswer);
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                TextView tvCorrectAnswer = baseHolder.getView(R.id.tv_correctAnswerName);
                //<editor-fold desc="富文本">
                String answerName;
                // name cannot be null here because of the filter at the top of convert. An empty
                // name or the literal text "null" both show "暂无答案".
                if (item.name.equals("null") || item.name == null || item.name.isEmpty()) {
                    answerName = "暂无答案";
                }else {
                    answerName = item.name;
                }
                Log.d("AnswerList", answerName);
                // The HTML result is joined to the label as a string, so the rendered text is
                // passed along as plain text with the "正确答案：" prefix.
                LibUtils.setTextSize(tvCorrectAnswer, item.fontSize, "正确答案：" + HtmlUtils.getHtml(mContext, tvCorrectAnswer, answerName));
                //</editor-fold>
                break;
            case 8:
                TextView tvYourAnswer = baseHolder.getView(R.id.tv_yourAnswerName);
                // Multiple answers are stored pipe-separated and shown comma-separated. For
                // example, "A|C" is shown as "您的答案：A,C".
                LibUtils.setTextSize(tvYourAnswer, item.fontSize, "您的答案：" + item.name.replace("|", ","));
                // Only a rightFlag of exactly 127 paints the answer blue. Every other value paints
                // it red.
                if (item.rightFlag == 127) {
                    tvYourAnswer.setTextColor(Color.parseColor("#0063FF"));
                }else {
                    tvYourAnswer.setTextColor(Color.parseColor("#FF0000"));
                }
                break;
            case 9:
                TextView tvAnalysisName = baseHolder.getView(R.id.tv_analysisContentName);
                TextView tvAnalysisContent = baseHolder.getView(R.id.tv_analysisContentContent);
                LibUtils.setTextSize(tvAnalysisName, item.fontSize);
                LibUtils.setTextSize(tvAnalysisContent, item.fontSize);
                //<editor-fold desc="富文本">
                tvAnalysisContent.setText(HtmlUtils.getHtml(mContext, tvAnalysisContent, item.name));
                //</editor-fold>
                break;

            case 11:
                TextView tvBlankName = baseHolder.getView(R.id.tv_blankTopName);
                // blankPosition is zero-based, so position 0 is shown as "第1空".
                LibUtils.setTextSize(tvBlankName, item.fontSize, "第" + (item.blankPosition + 1) + "空");
                break;
            case 10:
                EditText etBlank = baseHolder.getView(R.id.et_blank);
                // Disabling the field is how answered or review rows become read-only.
                etBlank.setEnabled(CodeConstant.isTrue(item.enable));
                LinearLayout.LayoutParams etBlankParams = (LinearLayout.LayoutParams) etBlank.getLayoutParams();
                etBlankParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                etBlankParams.height = AutoUtils.getPercentHeightSize(270);
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(etBlankParams);
                    etBlank.setLayoutParams(newParams);
                }
                etBlank.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) AutoUtils.getPercentHeightSize(item.fontSize));
                // The watcher is kept in the view's tag under R.id.et_blank. It must be removed
                // before setText: otherwise setting the new item's text would fire the old watcher
                // and overwrite the previous item's content.
                Object oldBlankWatcher = etBlank.getTag(R.id.et_blank);
                if (oldBlankWatcher instanceof TextWatcher) {
                    etBlank.removeTextChangedListener((TextWatcher) oldBlankWatcher);
                }
                etBlank.setText(item.content);
                // Each rebind replaces the previous watcher with one for the current item. The
                // trimmed text is written back to item.content, so the typed answer survives
                // recycling and can be read from the data list.
                TextWatcher blankWatcher = new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Text is trimmed on every change, so item.content never holds leading or
                        // trailing spaces. Input of only spaces becomes an empty string.
                        item.content = charSequence.toString().trim();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                etBlank.addTextChangedListener(blankWatcher);
                // The tag is stored after adding the watcher so that the next bind of this
                // recycled view can find it and remove it.
                etBlank.setTag(R.id.et_blank, blankWatcher);
                break;

            case 12:
                TextView tvSubjectiveTop = baseHolder.getView(R.id.tv_subjectiveTop);
                LibUtils.setTextSize(tvSubjectiveTop, item.fontSize);
                break;
            case 13:
                // The field is used through the TextView type. The watcher and tag handling below
                // work the same way as for blanks, with the tag under R.id.et_subjective.
                TextView etSubjective = baseHolder.getView(R.id.et_subjective);
                etSubjective.setEnabled(CodeConstant.isTrue(item.enable));
                LinearLayout.LayoutParams etSubjectiveParams = (LinearLayout.LayoutParams) etSubjective.getLayoutParams();
                etSubjectiveParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // Subjective answers get a taller box than blanks: 350 height units against 270.
                etSubjectiveParams.height = AutoUtils.getPercentHeightSize(350);
                LinearLayout.LayoutParams newSubjectiveParams = new LinearLayout.LayoutParams(etSubjectiveParams);
                etSubjective.setLayoutParams(newSubjectiveParams);
                etSubjective.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(item.fontSize));
                Object oldSubjectiveWatcher = etSubjective.getTag(R.id.et_subjective);
                if (oldSubjectiveWatcher instanceof TextWatcher) {
                    etSubjective.removeTextChangedListener((TextWatcher) oldSubjectiveWatcher);
                }
                etSubjective.setText(item.content);
                // As with blanks, edits are trimmed and kept in item.content, and the previous
                // watcher is replaced on each bind.
                TextWatcher subjectiveWatcher = new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        item.content = charSequence.toString().trim();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                etSubjective.addTextChangedListener(subjectiveWatcher);
                etSubjective.setTag(R.id.et_subjective, subjectiveWatcher);
                break;

            case 15:
                LinearLayout llPushAnalysis = baseHolder.getView(R.id.ll_pushAnalysis);
                // The row does not handle the push itself. It only posts a new AnalysisPushBus on
                // the default EventBus for its subscribers.
                llPushAnalysis.setOnClickListener(view -> EventBus.getDefault().post(new AnalysisPushBus()));
                break;

            default:
                break;
        }
    }
}
