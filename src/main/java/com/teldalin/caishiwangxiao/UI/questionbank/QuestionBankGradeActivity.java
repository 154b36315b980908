/*
 * Shows the result screen of a question-bank practice session: the elapsed time, the points earned
 * for each question type, and an overall accuracy percentage. The questions arrive as JSON in a
 * sticky GradeBus, which ReceiveQuestion parses into data. After that, init formats the elapsed
 * seconds from the TIMER extra and runs CalculatingScore, then showFraction. CalculatingScore
 * walks data once and fills the per-type score fields and the wrong-question lists; showFraction
 * and every analysis click read those, so it must run first. Each analysis click starts
 * QuestionBankAnalysisActivity and hands it one list by posting a new sticky GradeBus, while
 * refreshCollectionFlag copies collection flags from QuestionBankRefreshCollectionFlagBus events
 * back into the held questions.
 */
package com.teldalin.caishiwangxiao.UI.questionbank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.GradeBus;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankRefreshCollectionFlagBus;
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity;
import com.jaeger.library.StatusBarUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the six per-type analysis rows, the retry button and the
 * wrong/all summary rows, dispatching on view id in onClick.
 */
public class QuestionBankGradeActivity extends BaseBackActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private ImageView ivGradeBg; //成绩图标
    private TextView tvShowMessage; //提示语
    private TextView tvFraction; //成绩
    private TextView tvUseTime; //用时
    private TextView tvFractionN; //分数单位
    private FrameLayout flSingleChoice; //单选
    private FrameLayout flMultipleChoice; //多选
    private FrameLayout flIndefiniteChoice; //不定项
    private FrameLayout flFullChoice; //填空
    private FrameLayout flAnswer; //问答
    private FrameLayout flJudge; //判断
    private TextView tvSingleChoice; //单选
    private TextView tvMultipleChoice; //多选
    private TextView tvIndefiniteChoice; //不定项
    private TextView tvFullChoice; //填空
    private TextView tvAnswer; //问答
    private TextView tvJudge; //判断
    private TextView tvSingleChoiceGrade; //单选
    private TextView tvMultipleChoiceGrade; //多选
    private TextView tvIndefiniteChoiceGrade; //不定项
    private TextView tvFullChoiceGrade; //填空
    private TextView tvAnswerGrade; //问答
    private TextView tvJudgeGrade; //判断
    private TextView tvQualified;//是否及格
    private ImageView ivGradeMedal;//成绩奖牌

    private List<QuestionBankAnswerBean> data; //试题
    private List<QuestionBankAnswerCardBean> cardData; //答题卡
    /**
     * Points earned per type: the sum of fraction over the correct submitted questions of that
     * type. Each += on a short narrows the sum back to short.
     */
    short singlescore = 0; //单选题得分
    short multipleScore = 0; //多选题得分
    short indefiniteScore = 0; //不定项得分
    short fillScore = 0; //填空题得分
    short answerScore = 0; //问答题得分
    short judgeScore = 0; //判断题得分
    /**
     * Totals per type: the sum of fraction over every submitted question of that type, right or
     * wrong. showFraction hides a type's row when its total is 0 and prints the total inside the
     * row label.
     */
    int singlescoreAll = 0; //单选题总分
    int multipleAll = 0; //多选题总分
    int indefiniteAll = 0; //不定项总分
    int fillAll = 0; //填空题总分
    int answerAll = 0; //问答题总分
    int judgeAll = 0; //判断题总分
    /**
     * Accuracy text built by showFraction, with at most one fraction digit, for example "71.4".
     */
    String totalFraction; //总成绩,精确到0.1

    /**
     * CalculatingScore fills these with the very objects held in data, so a change to an element
     * is visible through every list that holds it.
     */
    private ArrayList<QuestionBankAnswerBean> errorBean; //错题
    /**
     * Every submitted question of types 0 to 5, in data order; its size is the denominator of the
     * accuracy.
     */
    private ArrayList<QuestionBankAnswerBean> AlldoQuestion; //已做试题
    private ArrayList<QuestionBankAnswerBean> Singleanalysis; //单选错题
    private ArrayList<QuestionBankAnswerBean> Multipleanalysis;  //多选错题
    private ArrayList<QuestionBankAnswerBean> Indefiniteanalysis;  //不定项错题
    private ArrayList<QuestionBankAnswerBean> Fullanalysis;  //填空错题
    private ArrayList<QuestionBankAnswerBean> Answeranalysis;  //问答错题
    private ArrayList<QuestionBankAnswerBean> Judgeanalysis;  //判断错题
    /**
     * Elapsed seconds taken from the TIMER extra; init adds one before formatting it.
     */
    private short timer = 0;//计时器

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected Integer initLayout() {
        return R.layout.question_bank_grade_activity;
    }

    @Override
    protected String initTitle() {
        return null;
    }

    @Override
    protected void initView() {
        // init and showFraction write into these views, so they have to be bound before either
        // runs.
        ivGradeBg = findViewById(R.id.iv_grade_bg);
        tvShowMessage = findViewById(R.id.tv_show_message);
        tvFraction = findViewById(R.id.tv_fraction);
        tvUseTime = findViewById(R.id.tv_use_time);
        tvFractionN = findViewById(R.id.tv_fraction_n);
        flSingleChoice = findViewById(R.id.fl_singleChoice);
        flMultipleChoice = findViewById(R.id.fl_multipleChoice);
        flIndefiniteChoice = findViewById(R.id.fl_indefiniteChoice);
        flFullChoice = findViewById(R.id.fl_fullChoice);
        flAnswer = findViewById(R.id.fl_answer);
        flJudge = findViewById(R.id.fl_judge);
        tvSingleChoice = findViewById(R.id.tv_singleChoice);
        tvMultipleChoice = findViewById(R.id.tv_multipleChoice);
        tvIndefiniteChoice = findViewById(R.id.tv_indefiniteChoice);
        tvFullChoice = findViewById(R.id.tv_fullChoice);
        tvAnswer = findViewById(R.id.tv_answer);
        tvJudge = findViewById(R.id.tv_judge);
        tvSingleChoiceGrade = findViewById(R.id.tv_singleChoice_grade);
        tvMultipleChoiceGrade = findViewById(R.id.tv_multipleChoice_grade);
        tvIndefiniteChoiceGrade = findViewById(R.id.tv_indefiniteChoice_grade);
        tvFullChoiceGrade = findViewById(R.id.tv_fullChoice_grade);
        tvAnswerGrade = findViewById(R.id.tv_answer_grade);
        tvJudgeGrade = findViewById(R.id.tv_judge_grade);

        // In onClick the six ItemX_analysis rows map to question types in order: A single choice,
        // B multiple choice, C indefinite choice, D fill-in, E question-and-answer, F true/false.
        findViewById(R.id.ItemA_analysis).setOnClickListener(this);
        findViewById(R.id.ItemB_analysis).setOnClickListener(this);
        findViewById(R.id.ItemC_analysis).setOnClickListener(this);
        findViewById(R.id.ItemD_analysis).setOnClickListener(this);
        findViewById(R.id.ItemE_analysis).setOnClickListener(this);
        findViewById(R.id.ItemF_analysis).setOnClickListener(this);
        findViewById(R.id.tv_testAgain).setOnClickListener(this);
        findViewById(R.id.ll_error).setOnClickListener(this);
        findViewById(R.id.ll_all).setOnClickListener(this);

    }

    /**
     * Sticky, so a GradeBus posted before this activity registers is still delivered. Only that
     * first one fills the question list and the answer card; the lists this screen posts itself
     * for the analysis screen leave them as they are.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ReceiveQuestion(GradeBus gradeQuestionBankBus){
        if (data != null) {
            return;
        }
        // fastjson turns each element of the JSON array into a bean; the card string is parsed the
        // same way into cardData.
        data = JSON.parseArray(gradeQuestionBankBus.data,QuestionBankAnswerBean.class);
        cardData = JSON.parseArray(gradeQuestionBankBus.card, QuestionBankAnswerCardBean.class);

    }

    @Override
    protected void init() {
        // Falls back to 0 when the intent carries no TIMER extra.
        timer = getIntent().getShortExtra("TIMER",(short)0);
        /** 显示用时 */
        DecimalFormat df = new DecimalFormat("00");
        timer++;
        // Worked example: TIMER 3724 becomes 3725, giving hour 3725/3600 = 1, minute (3725 mod
        // 3600)/60 = 125/60 = 2, second 3725 mod 60 = 5. The "00" pattern pads each part, so the
        // view shows "01:02:05".
        BigDecimal bdt = new BigDecimal(timer);
        // ROUND_DOWN keeps only whole hours and whole minutes, so partial units never round up
        // into the next one.
        byte hour = bdt.divide(new BigDecimal((3600)), BigDecimal.ROUND_DOWN).byteValue();
        byte minute = bdt.remainder(new BigDecimal(3600)).divide(new BigDecimal(60), BigDecimal.ROUND_DOWN).byteValue();
        byte second = bdt.remainder(new BigDecimal(60)).byteValue();
        tvUseTime.setText(df.format(hour) + ":" + df.format(minute) + ":" + df.format(second));

        // Grading iterates data directly, so ReceiveQuestion must already have filled it by the
        // time this runs.
        initGrade();
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole switch. Every case ends in
        // break, so the exit call is reached after any branch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_testAgain: //重新测试
                // Retrying just closes this result screen through the base class.
                closeActivity();
                break;
            case R.id.ll_error://错题解析
                // When no submitted question was wrong, only a snackbar anchored on tvAnswer
                // appears and no screen is opened.
                if (errorBean.size() == 0) {
                    showSnackBar(tvAnswer, "暂无错题");
                    break;
                }
                // Category, chapter and title are forwarded unchanged from the intent that opened
                // this screen; TRUE_TITLE gives the heading for the analysis screen.
                Intent it = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it.putExtra("TRUE_TITLE","错题解析");
                openActivity(it);

                // Posted sticky after openActivity: EventBus keeps the last sticky event of each
                // type, so a subscriber that registers after this post still receives it. Each new
                // post replaces the previous GradeBus. Only data is set, and card stays unset.
                GradeBus gradeQuestionBankBus = new GradeBus();
                gradeQuestionBankBus.data=JSON.toJSONString(errorBean);
                EventBus.getDefault().postSticky(gradeQuestionBankBus);
                break;
            case R.id.ll_all:
                // This branch has no emptiness check and sends the whole parsed data, including
                // questions that were not submitted and questions with types outside 0 to 5.
                Intent it1 = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it1.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it1.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it1.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it1.putExtra("TRUE_TITLE","全部解析");
                openActivity(it1);
                GradeBus gradeQuestionBankBus1 = new GradeBus();
                gradeQuestionBankBus1.data=JSON.toJSONString(data);
                EventBus.getDefault().postSticky(gradeQuestionBankBus1);
                break;
            // The six per-type cases follow the errorBean pattern, each with its own list from
            // CalculatingScore; an empty list shows a snackbar saying there are no wrong questions
            // of that type.
            case R.id.ItemA_analysis: //单选解析
                if (Singleanalysis.size() == 0) {
                    showSnackBar(tvAnswer, "暂无该类型错题");
                    break;
                }
                Intent it2 = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it2.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it2.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it2.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it2.putExtra("TRUE_TITLE","单选错题解析");
                openActivity(it2);
                GradeBus gradeQuestionBankBus2 = new GradeBus();
                gradeQuestionBankBus2.data=JSON.toJSONString(Singleanalysis);
                EventBus.getDefault().postSticky(gradeQuestionBankBus2);
                break;
            case R.id.ItemB_analysis: //多选解析
                if (Multipleanalysis.size() == 0) {
                    showSnackBar(tvAnswer, "暂无该类型错题");
                    break;
                }
                Intent it7 = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it7.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it7.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it7.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it7.putExtra("TRUE_TITLE","多选错题解析");
                openActivity(it7);
                GradeBus gradeQuestionBankBus7 = new GradeBus();
                gradeQuestionBankBus7.data=JSON.toJSONString(Multipleanalysis);
                EventBus.getDefault().postSticky(gradeQuestionBankBus7);
                break;
            case R.id.ItemC_analysis: //不定项解析
                if (Indefiniteanalysis.size() == 0) {
                    showSnackBar(tvAnswer, "暂无该类型错题");
                    break;
                }
                Intent it3 = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it3.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it3.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it3.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it3.putExtra("TRUE_TITLE","不定项错题解析");
                openActivity(it3);
                GradeBus gradeQuestionBankBus3 = new GradeBus();
                gradeQuestionBankBus3.data=JSON.toJSONString(Indefiniteanalysis);
                EventBus.getDefault().postSticky(gradeQuestionBankBus3);
                break;
            case R.id.ItemD_analysis: //填空解析
                if (Fullanalysis.size() == 0) {
                    showSnackBar(tvAnswer, "暂无该类型错题");
                    break;
                }
                Intent it4 = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it4.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it4.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it4.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it4.putExtra("TRUE_TITLE","填空错题解析");
                openActivity(it4);
                GradeBus gradeQuestionBankBus4 = new GradeBus();
                gradeQuestionBankBus4.data=JSON.toJSONString(Fullanalysis);
                EventBus.getDefault().postSticky(gradeQuestionBankBus4);
                break;
            case R.id.ItemE_analysis: //问答解析
                if (Answeranalysis.size() == 0) {
                    showSnackBar(tvAnswer, "暂无该类型错题");
                    break;
                }
                Intent it5 = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it5.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it5.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it5.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it5.putExtra("TRUE_TITLE","简答错题解析");
                openActivity(it5);
                GradeBus gradeQuestionBankBus5 = new GradeBus();
                gradeQuestionBankBus5.data=JSON.toJSONString(Answeranalysis);
                EventBus.getDefault().postSticky(gradeQuestionBankBus5);
                break;
            case R.id.ItemF_analysis: //判断解析
                if (Judgeanalysis.size() == 0) {
                    showSnackBar(tvAnswer, "暂无该类型错题");
                    break;
                }
                Intent it6 = new Intent(QuestionBankGradeActivity.this, QuestionBankAnalysisActivity.class);
                it6.putExtra("CATEGORY_ID",getIntent().getStringExtra("CATEGORY_ID"));
                it6.putExtra("CHAPTER_ID",getIntent().getStringExtra("CHAPTER_ID"));
                it6.putExtra("TITLE",getIntent().getStringExtra("TITLE"));
                it6.putExtra("TRUE_TITLE","判断错题解析");
                openActivity(it6);
                GradeBus gradeQuestionBankBus6 = new GradeBus();
                gradeQuestionBankBus6.data=JSON.toJSONString(Judgeanalysis);
                EventBus.getDefault().postSticky(gradeQuestionBankBus6);
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The order matters: showFraction reads the totals and list sizes that CalculatingScore fills,
     * and the lists are null until CalculatingScore creates them.
     */
    private void initGrade() {
        //计算每道题的得分
        CalculatingScore();
        //显示每个题型的得分
        showFraction();
    }

    /**
     * 显示每个题型的得分
     */
    @SuppressLint({"SetTextI18n", "NewApi"})
    private void showFraction() {

        // A zero total hides the row. Otherwise the label shows the total and the grade shows the
        // earned points. For example, three submitted single-choice questions worth 2 each, with
        // two right, put 6 in the label and 4 in the grade.
        if (singlescoreAll == 0) {
            flSingleChoice.setVisibility(View.GONE);
        } else {
            tvSingleChoice.setText("单项选择题（" + singlescoreAll + "题）");
            tvSingleChoiceGrade.setText(String.valueOf(singlescore));
        }

        if (multipleAll == 0) {
            flMultipleChoice.setVisibility(View.GONE);
        } else {
            tvMultipleChoice.setText("多项选择题（" + multipleAll + "题）");
            tvMultipleChoiceGrade.setText(String.valueOf(multipleScore));
        }
        if (indefiniteAll == 0) {
            flIndefiniteChoice.setVisibility(View.GONE);
        } else {
            tvIndefiniteChoice.setText("不定项选择题（" + indefiniteAll + "题）");
            tvIndefiniteChoiceGrade.setText(String.valueOf(indefiniteScore));

        }
        if (fillAll == 0) {
            flFullChoice.setVisibility(View.GONE);
        } else {
            tvFullChoice.setText("填空题（" + fillAll + "题）");
            tvFullChoiceGrade.setText(String.valueOf(fillScore));
        }
        if (answerAll == 0) {
            flAnswer.setVisibility(View.GONE);
        } else {
            tvAnswer.setText("问答题（" + answerAll + "题）");
            tvAnswerGrade.setText(String.valueOf(answerScore));
        }
        if (judgeAll == 0) {
            flJudge.setVisibility(View.GONE);
        } else {
            tvJudge.setText("判断题（" + judgeAll + "题）");
            tvJudgeGrade.setText(String.valueOf(judgeScore));
        }


        // Uses a default-locale formatter capped at one fraction digit, whose rounding mode is
        // half-even.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1); //保留1位数
        /**
         * 正确率
         */
        float score = (AlldoQuestion.size() - errorBean.size()) * 100;
        String FractionString = numberFormat.format(score / AlldoQuestion.size());
        // Fraction is parsed back from the rounded text, so the pass test compares the value shown
        // on screen. For example, 59.96 formats as "60" and passes.
        float Fraction = Float.parseFloat(numberFormat.format(score / AlldoQuestion.size()));
        totalFraction = FractionString;

        boolean IS_PASS = getIntent().getByteExtra("IS_PASS",(byte)0)==0?false:true;
        /** 您的成绩 */

        tvFraction.setText(String.valueOf(totalFraction));
        // If the formatted text is "NaN", the display falls back to "0". Fraction stays NaN, which
        // fails the >= 60 test, so the red branch runs.
        if ("NaN".contentEquals(tvFraction.getText())) {
            tvFraction.setText("0");
        }
        // The threshold includes 60, so exactly 60 takes the first branch, with the blue colours and
        // the passed status bar.
        if (Fraction >= 60) {
            //已完成
            ivGradeBg.setImageResource(R.drawable.question_answer_success);
            tvShowMessage.setText("正确率");
            tvFraction.setTextColor(Color.parseColor("#0063FF"));
            tvFractionN.setTextColor(Color.parseColor("#0063FF"));
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.rightNum));

        } else {
            //未通过
            ivGradeBg.setImageResource(R.drawable.question_answer_passed);
            tvShowMessage.setText("正确率");
            // Eight-digit strings are read as ARGB by Color.parseColor, so the leading FF means
            // fully opaque.
            tvFraction.setTextColor(Color.parseColor("#FFF64B55"));
            tvFractionN.setTextColor(Color.parseColor("#FFF64B55"));
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.failed_status));

        }

    }


    /**
     * 计算每个题型的得分
     */
    private void CalculatingScore() {
        // The lists start empty on each call, but the score and total fields keep their values and
        // are only added to.
        AlldoQuestion = new ArrayList<>();
        errorBean = new ArrayList<>();
        Singleanalysis = new ArrayList<>();
        Multipleanalysis = new ArrayList<>();
        Indefiniteanalysis = new ArrayList<>();
        Fullanalysis = new ArrayList<>();
        Answeranalysis = new ArrayList<>();
        Judgeanalysis = new ArrayList<>();
        QuestionBankAnswerBean questionBankAnswerBean;
        // The short index is stored as each question's position, which refreshCollectionFlag later
        // matches against incoming events.
        for (short i = 0; i < data.size(); i++) {
            questionBankAnswerBean = data.get(i);
            questionBankAnswerBean.position = i;

            // Types 0 to 5 all follow one pattern. Any other type value matches no case, so the
            // question is counted nowhere, not even in AlldoQuestion.
            switch (questionBankAnswerBean.questionType) {
                case 0: //单选
                    //已提交
                    if (questionBankAnswerBean.submitStatus == (byte) 0x7F) {
                        AlldoQuestion.add(questionBankAnswerBean);

                        singlescoreAll += questionBankAnswerBean.fraction;
                        if (questionBankAnswerBean.isCorrect()) {
                            // The += on a short narrows the result, so the earned points wrap if a
                            // type's sum passes the short range.
                            singlescore += questionBankAnswerBean.fraction;
                        } else {
                            // A wrong question goes into errorBean and into its type list as the
                            // same object, so the per-type lists are subsets of errorBean.
                            errorBean.add(questionBankAnswerBean);
                            Singleanalysis.add(questionBankAnswerBean);
                        }
                    }
                    break;
                case 1:

                    if (questionBankAnswerBean.submitStatus == (byte) 0x7F) {
                        AlldoQuestion.add(questionBankAnswerBean);
                        multipleAll += questionBankAnswerBean.fraction;
                        if (questionBankAnswerBean.isCorrect()) {

                            multipleScore += questionBankAnswerBean.fraction;
                        } else {
                            errorBean.add(questionBankAnswerBean);
                            Multipleanalysis.add(questionBankAnswerBean);
                        }
                    }

                    break;
                case 2:

                    if (questionBankAnswerBean.submitStatus == (byte) 0x7F) {
                        AlldoQuestion.add(questionBankAnswerBean);
                        indefiniteAll += questionBankAnswerBean.fraction;
                        if (questionBankAnswerBean.isCorrect()) {
                            indefiniteScore += questionBankAnswerBean.fraction;
                        } else {
                            errorBean.add(questionBankAnswerBean);
                            Indefiniteanalysis.add(questionBankAnswerBean);
                        }
                    }
                    break;
                case 3:
                    if (questionBankAnswerBean.submitStatus == (byte) 0x7F) {
                        AlldoQuestion.add(questionBankAnswerBean);
                        fillAll += questionBankAnswerBean.fraction;
                        if (questionBankAnswerBean.isCorrect()) {
                            fillScore += questionBankAnswerBean.fraction;
                        } else {
                            errorBean.add(questionBankAnswerBean);
                            Fullanalysis.add(questionBankAnswerBean);
                        }
                    }
                    break;
                case 4:
                    // Case 4 feeds Answeranalysis, which onClick opens from ItemE_analysis; case 5
                    // below feeds Judgeanalysis for ItemF_analysis.
                    if (questionBankAnswerBean.submitStatus == (byte) 0x7F) {
                        AlldoQuestion.add(questionBankAnswerBean);
                        answerAll += questionBankAnswerBean.fraction;
                        if (questionBankAnswerBean.isCorrect()) {
                            answerScore += questionBankAnswerBean.fraction;
                        } else {
                            errorBean.add(questionBankAnswerBean);
                            Answeranalysis.add(questionBankAnswerBean);
                        }
                    }
                    break;
                case 5:
                    if (questionBankAnswerBean.submitStatus == (byte) 0x7F) {
                        AlldoQuestion.add(questionBankAnswerBean);
                        judgeAll += questionBankAnswerBean.fraction;
                        if (questionBankAnswerBean.isCorrect()) {
                            judgeScore += questionBankAnswerBean.fraction;
                        } else {
                            errorBean.add(questionBankAnswerBean);
                            Judgeanalysis.add(questionBankAnswerBean);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 刷新题解界面的答题卡是否收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollectionFlag(QuestionBankRefreshCollectionFlagBus bus) {
        // The for-each expression refers to the field data; the loop variable of the same name
        // shadows the field only inside the body.
        for (QuestionBankAnswerBean data : data) {
            // A match updates that element, and the break leaves the outer loop, so at most one
            // element of data is changed.
            if (data.position == bus.position) {
                data.collectionFlag = bus.collectionFlag;
                break;
            }

            // errorBean is rescanned for each element of data before a match. Its elements are the
            // same objects as in data, so setting the flag here also changes that question in
            // data. If no position matches, nothing changes.
            for (QuestionBankAnswerBean errorData : errorBean) {
                if (errorData.position == bus.position) {
                    errorData.collectionFlag = bus.collectionFlag;
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so whatever the base class does on create falls
        // between the start marker and the end marker.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is only reported to the agent; handling and the return value stay with the
        // superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers bracket super.onRestart, as they bracket onResume below.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop notify the agent's application-state monitor before calling super; only
        // start adds an end marker afterwards.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
