/*
 * Shows a set of already answered questions for review, one per page, with correct answers and
 * analysis attached. The question list arrives through a sticky GradeBus event before init runs.
 * initData then rewrites each question's item rows, builds an answer card grouped by question
 * type, and sets up a horizontal RecyclerView that snaps one page at a time. The field index
 * tracks the question on screen; swipes and card jumps update it, and the collect,
 * error-correction and submit-analysis requests read it. Each request is a JSON POST with a token
 * header and is re-sent when the response carries a new token or verifyJson reports a refresh.
 */
package com.teldalin.caishiwangxiao.UI.questionbank;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.LibUtils;
import com.teldalin.caishiwangxiao.Tools.ToastTool;
import com.teldalin.caishiwangxiao.Tools.Tool_Data;
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter;
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.AnalysisPushBus;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.GradeBus;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankRefreshCollectionFlagBus;
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant;
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionPop;
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionSubmitSuccessPop;
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerCardPop;
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerSetPop;
import com.teldalin.caishiwangxiao.UI.questionbank.widget.SubmitAnalysisPop;
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback;
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base-class hooks supply the layout, the title and view setup, then init, which needs mData
 * already filled by AllBean. Clicks on the four bound views open popups or toggle collection.
 */
public class QuestionBankAnalysisActivity extends BaseBackActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private TextView tvIndex;
    private ImageView ivCollection;
    private TextView tvTestName;
    private TextView tvQuestionCount;
    private ErrorCorrectionPop errorCorrectionPop;
    private QuestionBankAnswerSetPop setPop;
    private QuestionBankAnswerCardPop cardPop;
    private SubmitAnalysisPop submitAnalysisPop;
    private ErrorCorrectionSubmitSuccessPop errorCorrectionSubmitSuccessPop;
    private RecyclerView rvQuestion;
    private QuestionBankAnswerAdapter mAdapter;
    private String categoryId;
    private String chapterId;
    /**
     * Adapter position of the question now shown, starting at 0. Stored as a short, so positions
     * past 32767 would wrap when cast.
     */
    private short index = 0;
    /**
     * Font size copied into every item row. It starts at 50 in init and changes only through the
     * settings popup.
     */
    private byte fontSize;
    /**
     * Questions parsed from the sticky GradeBus event. The same list is handed to the adapter, so
     * initData's changes to it are what the pages display.
     */
    private List<QuestionBankAnswerBean> mData;
    /**
     * Header labels for the answer card, indexed directly by questionType. Only types 0 to 5 have
     * a label; any other type throws in initData.
     */
    private final String[] questionTypeName = {"【单项选择题】", "【多项选择题】", "【不定项选择题】", "【填空题】", "【简答题】", "【判断题】"};
    /**
     * Answer-card entries keyed by questionType. Each list holds one header entry followed by one
     * entry per question of that type, in data order.
     */
    private SparseArray<ArrayList<QuestionBankAnswerCardBean>> saCard;

    @Override
    protected Integer initLayout() {
        return R.layout.question_bank_analysis_activity;
    }

    @Override
    protected String initTitle() {
        // The toolbar title comes from the TRUE_TITLE extra, while the test name shown in the body
        // comes from the separate TITLE extra in init.
        return getIntent().getStringExtra("TRUE_TITLE");
    }

    @Override
    protected void initView() {
        tvIndex = findViewById(R.id.tv_index);
        ivCollection = findViewById(R.id.iv_collection);
        tvTestName = findViewById(R.id.tv_testName);
        tvQuestionCount = findViewById(R.id.tv_questionCount);
        findViewById(R.id.iv_set).setOnClickListener(this);
        findViewById(R.id.ll_question_bank_answer_collection).setOnClickListener(this);
        findViewById(R.id.ll_card).setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The category and chapter ids read here are sent with every request this screen makes.
        tvTestName.setText(getIntent().getStringExtra("TITLE"));
        categoryId = getIntent().getStringExtra("CATEGORY_ID");
        chapterId = getIntent().getStringExtra("CHAPTER_ID");
        saCard = new SparseArray<>();
        // Default font size, set before initData so every added answer and analysis row gets it.
        fontSize = 50;
        initData();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_info:
                // The error-correction popup is centered over the question area; the other popups
                // are anchored at the bottom through tvIndex.
                getErrorCorrectionPop().showAtLocation((View) findViewById(R.id.ll_question), Gravity.CENTER, 0, 0);
                LibUtils.setBackgroundAlpha(0.5f, this);
                break;
            case R.id.iv_set:
                getSetPop().showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0);
                LibUtils.setBackgroundAlpha(0.5f, this);
                break;
            case R.id.ll_card:
                getCardPop().showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0);
                LibUtils.setBackgroundAlpha(0.5f, this);
                break;
            case R.id.ll_question_bank_answer_collection:
                // The collection toggle acts on the question at index. Passing index into
                // collectionApi lets the reply update that question even if the user has swiped
                // away meanwhile.
                QuestionBankAnswerBean item = mAdapter.getItem(index);
                // A set flag sends collectType 0 and an unset flag sends 1. On success,
                // collectionApi writes the new flag back.
                collectionApi(CodeConstant.isTrue(item.collectionFlag) ? (byte) 0 : (byte) 1, item.paperId, index);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 初始化数据，将题目根据题型加入到容器，将容器中的数据加入适配器
     */
    private void initData() {
        // On the first call mAdapter is still null, so clear throws and the exception is
        // swallowed. The adapter is created further down.
        try {
            //NPE
            mAdapter.clear();
        } catch (Exception ignored) {
        }
        // Calling getCardPop here creates the card popup and its listener before any data is
        // pushed into it.
        getCardPop().setShowClear((byte) 0);
        // Reads mData.get(0), because index is still 0 here. An empty question list throws at this
        // point.
        ivCollection.setImageResource(CodeConstant.isTrue(mData.get(index).collectionFlag) ? R.mipmap.ic_question_bank_collection_check : R.mipmap.ic_question_bank_collection_normal);
        for (int i = 0; i < mData.size(); i++) {
            final QuestionBankAnswerBean bean = mData.get(i);
            // Every question is forced into the submitted state and mode 2 before its card entry
            // is built. This is why the card status below depends only on this constant.
            bean.submitStatus = 127;
            bean.questionMode = 2;
            ArrayList<QuestionBankAnswerBean.QuestionBankItem> questionItems = bean.questionItems;
            // The first question of each type creates its group, headed by an entry with viewType
            // -128 and the type's label.
            if (saCard.get(bean.questionType) == null) {
                ArrayList<QuestionBankAnswerCardBean> list = new ArrayList<>();
                QuestionBankAnswerCardBean cardBean = new QuestionBankAnswerCardBean();
                cardBean.viewType = -128;
                cardBean.name = questionTypeName[bean.questionType];
                list.add(cardBean);
                saCard.put(bean.questionType, list);
            }
            // One card entry per question. questionPos keeps the question's position in mData so a
            // card click can scroll to it.
            QuestionBankAnswerCardBean cardBean = new QuestionBankAnswerCardBean();
            cardBean.viewType = 127;
            cardBean.fraction = bean.fraction;
            // submitStatus was set to 127 just above, so which branch runs depends only on how
            // CodeConstant.isTrue treats 127. answerStatus is 3 for a correct answer and 2 for a
            // wrong one.
            cardBean.submitStatus = CodeConstant.isTrue(bean.submitStatus) ? (byte) 127 : (byte) -128;
            if (CodeConstant.isTrue(cardBean.submitStatus)) {
                cardBean.correct = bean.isCorrect() ? (byte) 127 : (byte) -128;
                cardBean.answerStatus = bean.isCorrect() ? (byte) 3 : (byte) 2;
            } else {
                cardBean.answerStatus = 1;
            }
            cardBean.questionPos = (short) i;
            saCard.get(bean.questionType).add(cardBean);
            // Each type rewrites its item rows in place. Every branch removes viewType 4 rows,
            // then inserts a viewType 6 row, a viewType 7 row holding the correct answer, a
            // viewType 9 row holding the analysis, and a viewType 15 row when the analysis is
            // empty.
            switch (bean.questionType) {
                case 0:
                case 1:
                case 2:
                    // Types 0 to 2 share choice marking. A viewType 3 option whose name appears in
                    // correctAnswer gets status 3. A checked option that is not in the answer gets
                    // 5. Any other option gets 1.
                    for (int x = 0; x < questionItems.size(); x++) {
                        QuestionBankAnswerBean.QuestionBankItem item = questionItems.get(x);
                        if (item.viewType == 3) {
                            // The check is a substring test. With correctAnswer "A|C", option "A"
                            // gets 3, and a checked option "B" gets 5.
                            if (bean.correctAnswer.contains(item.name)) {
                                item.choiceStatus = 3;
                            } else if (CodeConstant.isTrue(item.checked)) {
                                item.choiceStatus = 5;
                            } else {
                                item.choiceStatus = 1;
                            }
                        } else if (item.viewType == 4) {
                            // After a removal the next row shifts into slot x, so x is stepped
                            // back to examine that row rather than skip it.
                            questionItems.remove(x);
                            x--;
                        }
                    }
                    //正确答案
                    {
                        QuestionBankAnswerBean.QuestionBankItem answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 6;
                        // Inserting at size()-1 places each new row just before the final existing
                        // row, so that row stays last. The rows end up in the order 6, 7, 9, then
                        // 15 if present. The list must hold at least one row, or add(-1, …) throws
                        // IndexOutOfBoundsException.
                        questionItems.add(questionItems.size() - 1, answerItem);
                        answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 7;
                        // Separators are stripped for display, so "A|C" is shown as "AC".
                        answerItem.name = bean.correctAnswer.replace("|", "");
                        answerItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, answerItem);
                    }
                    //答案解析
                    {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 9;
                        analysisItem.name = bean.analysis;
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    //无解析时显示提交解析入口
                    if (TextUtils.isEmpty(bean.analysis)) {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 15;
                        analysisItem.name = "";
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    break;
                // Type 4 options are not marked. Every row is set to enable -128, and only the
                // answer and analysis rows are added.
                case 4:
                    for (int x = 0; x < questionItems.size(); x++) {
                        QuestionBankAnswerBean.QuestionBankItem item = questionItems.get(x);
                        item.enable = -128;
                        if (item.viewType == 4) {
                            questionItems.remove(x);
                            x--;
                        }
                    }
                    //正确答案
                    {
                        QuestionBankAnswerBean.QuestionBankItem answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 6;
                        questionItems.add(questionItems.size() - 1, answerItem);
                        answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 7;
                        answerItem.name = bean.correctAnswer.replace("|", "");
                        answerItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, answerItem);
                    }
                    //答案解析
                    {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 9;
                        analysisItem.name = bean.analysis;
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    //无解析时显示提交解析入口
                    if (TextUtils.isEmpty(bean.analysis)) {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 15;
                        analysisItem.name = "";
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    break;
                // Fill-in questions list their blanks one by one. Item rows are set to enable -128
                // and viewType 4 rows are dropped, as in type 4.
                case 3:
                    String name = "";
                    for (int x = 0; x < questionItems.size(); x++) {
                        QuestionBankAnswerBean.QuestionBankItem item = questionItems.get(x);
                        item.enable = -128;
                        if (item.viewType == 4) {
                            questionItems.remove(x);
                            x--;
                        }
                    }
                    //正确答案
                    {
                        QuestionBankAnswerBean.QuestionBankItem answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 6;
                        questionItems.add(questionItems.size() - 1, answerItem);
                        StringBuilder text = new StringBuilder();
                        // split takes a regex, so the pipe must be escaped. For correctAnswer
                        // "|A|B", split gives ["", "A", "B"].
                        String[] split = bean.correctAnswer.split("\\|");
                        // The loop starts at 1, skipping the leading empty piece. "|A|B" becomes
                        // "第1空（A）第2空（B）".
                        for (int x = 1; x < split.length; x++) {
                            text.append("第").append(x).append("空（").append(split[x]).append("）");
                        }
                        name = text.toString();
                        answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 7;
                        answerItem.name = name;
                        answerItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, answerItem);
                    }
                    //答案解析
                    {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 9;
                        analysisItem.name = bean.analysis;
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    //无解析时显示提交解析入口
                    if (TextUtils.isEmpty(bean.analysis)) {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 15;
                        analysisItem.name = "";
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    break;
                // True/false options are compared with correctAnswer by substring. A named row
                // found in the answer gets status 3, and any other named row gets 6. Rows without
                // a name keep their status.
                case 5:
                    for (int x = 0; x < questionItems.size(); x++) {
                        QuestionBankAnswerBean.QuestionBankItem item = questionItems.get(x);
                        item.enable = -128;
                        if (!TextUtils.isEmpty(item.name)) {
                            if (bean.correctAnswer.contains(item.name)) {
                                item.choiceStatus = 3;
                            } else {
                                item.choiceStatus = 6;
                            }
                        }
                        if (item.viewType == 4) {
                            questionItems.remove(x);
                            x--;
                        }
                    }
                    //正确答案
                    {
                        QuestionBankAnswerBean.QuestionBankItem answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 6;
                        questionItems.add(questionItems.size() - 1, answerItem);
                        answerItem = new QuestionBankAnswerBean.QuestionBankItem();
                        answerItem.viewType = 7;
                        // The answer text is chosen only by whether correctAnswer contains "1".
                        // For example, "1" shows 正确 and "0" shows 错误.
                        answerItem.name = bean.correctAnswer.contains("1") ? "正确" : "错误";
                        answerItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, answerItem);
                    }
                    //答案解析
                    {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 9;
                        analysisItem.name = bean.analysis;
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    //无解析时显示提交解析入口
                    if (TextUtils.isEmpty(bean.analysis)) {
                        final QuestionBankAnswerBean.QuestionBankItem analysisItem = new QuestionBankAnswerBean.QuestionBankItem();
                        analysisItem.viewType = 15;
                        analysisItem.name = "";
                        analysisItem.fontSize = fontSize;
                        questionItems.add(questionItems.size() - 1, analysisItem);
                    }
                    break;
            }
        }
        // The card list is the groups concatenated. Keys are copied out and sorted ascending, so
        // the type 0 group comes first whatever order the questions arrived in.
        ArrayList<QuestionBankAnswerCardBean> list = new ArrayList<>();
        ArrayList<Byte> keys = new ArrayList<>();
        for (int i = 0; i < saCard.size(); i++) {
            keys.add((byte) saCard.keyAt(i));
        }
        Collections.sort(keys);
        for (Byte key : keys) {
            list.addAll(saCard.get(key));
        }
        // The card popup gets the full grouped list, headers included. It is pushed before
        // rvQuestion is assigned, which the card-click listener depends on.
        getCardPop().setNewData(list);
        tvIndex.setText("1");
        tvQuestionCount.setText(String.valueOf(mData.size()));
        // The adapter wraps the same mData list that was just rewritten, so no copy of the rows is
        // made.
        mAdapter = new QuestionBankAnswerAdapter(this, mData);
        rvQuestion = findViewById(R.id.rv_question);
        rvQuestion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper settles each fling on a single page, so the first visible item after a
        // scroll is the question on screen.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvQuestion);
        ((SimpleItemAnimator) rvQuestion.getItemAnimator()).setSupportsChangeAnimations(false);
        rvQuestion.setAdapter(mAdapter);
        rvQuestion.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The page being left is refreshed before index moves on. For example,
                        // swiping from page 2 to page 3 notifies position 2, then sets index to 3.
                        mAdapter.notifyItemChanged(index);
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Reading the layout manager again after the settle gives the new page.
                        // The collection icon and the 1-based counter are then updated from it.
                        index = (short) manager.findFirstVisibleItemPosition();
                        ivCollection.setImageResource(CodeConstant.isTrue(mAdapter.getItem(index).collectionFlag) ? R.mipmap.ic_question_bank_collection_check : R.mipmap.ic_question_bank_collection_normal);
                        tvIndex.setText(String.format("%d", index + 1));
                        break;
                }
            }
        });
    }

    /**
     * 获取设置信息弹窗
     */
    private QuestionBankAnswerSetPop getSetPop() {
        // Created once on first use. The listener stays attached for the life of the activity.
        if (setPop == null) {
            setPop = new QuestionBankAnswerSetPop(this);
            setPop.setOnQuestionBankAnswerListener(size -> {
                // The popup reports 1 and 2 as values that this screen ignores. Any other value
                // becomes the new font size.
                switch (size) {
                    case 1:
                        break;
                    case 2:
                        break;
                    default:
                        fontSize = size;
                        setFontSize();
                        break;
                }
            });
        }
        return setPop;
    }

    /**
     * 设置题目字体
     */
    private void setFontSize() {
        // The new size is written into every row of every question, including rows that initData
        // did not size. Then all pages redraw at once.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            QuestionBankAnswerBean item = mAdapter.getItem(i);
            for (QuestionBankAnswerBean.QuestionBankItem questionBankItem : item.questionItems) {
                questionBankItem.fontSize = fontSize;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取答题卡弹窗
     */
    private QuestionBankAnswerCardPop getCardPop() {
        if (cardPop == null) {
            // Built with an empty list that initData fills through setNewData.
            cardPop = new QuestionBankAnswerCardPop(this, new ArrayList<>());
            // rvQuestion is only assigned later in initData, so this listener depends on the card
            // being clicked after initData has finished. A jump makes the chosen question current,
            // as a swipe does.
            cardPop.setOnCardClickListener(position -> {
                rvQuestion.scrollToPosition(position);
                index = position;
                ivCollection.setImageResource(CodeConstant.isTrue(mAdapter.getItem(index).collectionFlag) ? R.mipmap.ic_question_bank_collection_check : R.mipmap.ic_question_bank_collection_normal);
                tvIndex.setText(String.format("%d", index + 1));
            });
        }
        return cardPop;
    }

    /**
     * 收藏,请求收藏接口
     */
    private void collectionApi(byte collectionType, String questionId, short itemPos) {
        // The body names the current course and classroom from PlayParameter, plus this screen's
        // category and chapter. If building the body throws JSONException, no request is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("courseId", PlayParameter.CourseId);
            object.put("classroomId", PlayParameter.ClassRoomId);
            object.put("testPageRuleId", categoryId);
            object.put("chapterId", chapterId);
            object.put("collectType", collectionType);
            object.put("questionId", questionId);
            OkGo.<String>post("https://api.campus.example/v3/api/question/member/collect")
                    .headers("token", Tool_Data.getInstance().Get_Token(this))
                    .upJson(object)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // A non-empty token header other than the text "null" means the server
                            // issued a new token. The else branch saves it and re-sends the same
                            // request.
                            String token = response.headers().get("token");
                            if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
                                // verifyJson checks the body. When it returns true, the flag, the
                                // icon and an event are updated. Its onRefreshSuccess callback
                                // re-runs this same request with the same arguments.
                                if (verifyJson(response.body(), new RequestCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) throws JSONException {

                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                    }

                                    @Override
                                    public void onRefreshSuccess() throws JSONException {
                                        collectionApi(collectionType, questionId, itemPos);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                })) {
                                    // collectType 1 stores 127 and 0 stores -128 on the question
                                    // that was clicked, identified by itemPos.
                                    mAdapter.getItem(itemPos).collectionFlag = collectionType == 1 ? (byte) 127 : (byte) -128;
                                    ivCollection.setImageResource(CodeConstant.isTrue(mAdapter.getItem(itemPos).collectionFlag) ? R.mipmap.ic_question_bank_collection_check : R.mipmap.ic_question_bank_collection_normal);
                                    QuestionBankRefreshCollectionFlagBus bus = new QuestionBankRefreshCollectionFlagBus();
                                    bus.collectionFlag = mAdapter.getItem(itemPos).collectionFlag;
                                    // Other screens listening for
                                    // QuestionBankRefreshCollectionFlagBus receive only the new
                                    // flag value, not the question id.
                                    EventBus.getDefault().post(bus);
                                }
                            } else {
                                Tool_Data.getInstance().Save_Token(Utils.getApp(), token);
                                collectionApi(collectionType, questionId, itemPos);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Failures are reported through the base class's showError. The other
                            // two requests show a toast instead.
                            showError(response.message());
                        }
                    });
        } catch (JSONException ignored) {
        }
    }

    /**
     * 获取纠错弹窗
     */
    private ErrorCorrectionPop getErrorCorrectionPop() {
        if (errorCorrectionPop == null) {
            errorCorrectionPop = new ErrorCorrectionPop(this);
            // The popup reports a mode and text. They are passed in swapped order to match
            // errorCorrectionApi's parameters.
            errorCorrectionPop.setOnErrorCorrectionListener((errorMode, content) -> {
                errorCorrectionApi(content, errorMode);
            });
        }
        return errorCorrectionPop;
    }

    /**
     * 获取纠错成功弹窗
     */
    private ErrorCorrectionSubmitSuccessPop getErrorCorrectionSubmitSuccessPop() {
        if (errorCorrectionSubmitSuccessPop == null) {
            errorCorrectionSubmitSuccessPop = new ErrorCorrectionSubmitSuccessPop(this);
        }
        return errorCorrectionSubmitSuccessPop;
    }

    /**
     * 获取提交解析弹窗
     */
    private SubmitAnalysisPop getSubmitAnalysisPop() {
        if (submitAnalysisPop == null) {
            submitAnalysisPop = new SubmitAnalysisPop(this);
            // A submitted analysis goes straight to addAnalysisApi.
            submitAnalysisPop.setOnSubmitAnalysisListener(this::addAnalysisApi);
        }
        return submitAnalysisPop;
    }

    /**
     * 提交纠错请求
     */
    private void errorCorrectionApi(String content, int errorMode) {
        JSONObject object = new JSONObject();
        try {
            object.put("courseId", PlayParameter.CourseId);
            object.put("classroomId", PlayParameter.ClassRoomId);
            object.put("testPageRuleId", categoryId);
            object.put("chapterId", chapterId);
            object.put("errorMark", content);
            object.put("errorType", errorMode);
            // The question id is read from index when the request is sent. A retry after a token
            // refresh reads index again, so a swipe in between changes which question is sent.
            object.put("questionId", mAdapter.getItem(index).paperId);
            OkGo.<String>post("https://api.campus.example/v3/api/question/error/correction")
                    .headers("token", Tool_Data.getInstance().Get_Token(this))
                    .upJson(object)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String token = response.headers().get("token");
                            if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
                                // A false result from verifyJson stops here without a message.
                                // Success shows the shared confirmation popup with the
                                // error-correction text.
                                if (!verifyJson(response.body(), new RequestCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) throws JSONException {

                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                    }

                                    @Override
                                    public void onRefreshSuccess() throws JSONException {
                                        errorCorrectionApi(content, errorMode);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                })) return;
                                getErrorCorrectionSubmitSuccessPop().setContentMessage("感谢您的反馈。\n您反馈的问题我们将会认真确认！");
                                getErrorCorrectionSubmitSuccessPop().showAtLocation(tvIndex, Gravity.CENTER, 0, 0);
                                LibUtils.setBackgroundAlpha(0.5f, QuestionBankAnalysisActivity.this);
                            } else {
                                // The new token is saved at the application level before the
                                // retry, so the re-sent request picks it up from Get_Token.
                                Tool_Data.getInstance().Save_Token(Utils.getApp(), token);
                                errorCorrectionApi(content, errorMode);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // The error message from the response is shown as a toast.
                            ToastTool.Companion.show(response.message());
                        }
                    });
        } catch (JSONException ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AnalysisBus(AnalysisPushBus bus) {
        getSubmitAnalysisPop().showAtLocation((View) findViewById(R.id.ll_question), Gravity.BOTTOM, 0, 0);
        LibUtils.setBackgroundAlpha(0.5f, this);
    }

    /**
     * 添加解析请求
     */
    private void addAnalysisApi(String content) {
        JSONObject object = new JSONObject();
        try {
            // Unlike the other two requests, this body sends categoryId under the key categoryId
            // and carries no course or classroom ids.
            object.put("analysisContent", content);
            object.put("categoryId", categoryId);
            object.put("chapterId", chapterId);
            // Like errorCorrectionApi, this reads the current index at send time, including on a
            // retry.
            object.put("questionId", mAdapter.getItem(index).paperId);
            OkGo.<String>post("https://api.campus.example/v3/api/question/error/correction")
                    .headers("token", Tool_Data.getInstance().Get_Token(this))
                    .upJson(object)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String token = response.headers().get("token");
                            if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
                                if (!verifyJson(response.body(), new RequestCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) throws JSONException {

                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                    }

                                    @Override
                                    public void onRefreshSuccess() throws JSONException {
                                        addAnalysisApi(content);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                })) return;
                                // The confirmation popup is shared with error correction, so the
                                // message is set again before every show.
                                getErrorCorrectionSubmitSuccessPop().setContentMessage("感谢您的解答，审核通过后，将作为正式答案展示到解析区！");
                                getErrorCorrectionSubmitSuccessPop().showAtLocation(tvIndex, Gravity.CENTER, 0, 0);
                                LibUtils.setBackgroundAlpha(0.5f, QuestionBankAnalysisActivity.this);
                            } else {
                                Tool_Data.getInstance().Save_Token(Utils.getApp(), token);
                                addAnalysisApi(content);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastTool.Companion.show(response.message());
                        }
                    });
        } catch (JSONException ignored) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void AllBean(GradeBus bus) {
        // bus.data is parsed as a JSON array of QuestionBankAnswerBean with fastjson. A later
        // event replaces the list, but initData runs only once.
        mData = JSON.parseArray(bus.data, QuestionBankAnswerBean.class);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
