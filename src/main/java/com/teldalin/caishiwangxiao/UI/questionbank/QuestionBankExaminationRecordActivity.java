/*
 * Lists exam records in a RecyclerView and switches between a browse mode and an edit mode. In
 * browse mode a tap opens QuestionBankExamGradeActivity with the record's details as extras. In
 * edit mode taps toggle a per-row check, a select all button checks or unchecks every row, and
 * delete gathers the checked records' ids and adapter positions. The activity flags isEdit and
 * isSelectAll, each bean's isEdit and isCheck bytes, and the checkData list are shared state that
 * every handler updates together. The adapter is created in init and used by every handler.
 */
package com.teldalin.caishiwangxiao.UI.questionbank;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.LibUtils;
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankExaminationRecordAdapter;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankExaminationRecordBean;
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class QuestionBankExaminationRecordActivity extends BaseBackActivity implements View.OnClickListener {

    // flags: 0b0111_1111 means on, -0b1000_0000 means off
    private byte isEdit = -0b1000_0000;
    /**
     * Follows manual taps as well as the button: the item handler sets it on only when checkData
     * holds as many beans as the adapter has rows.
     */
    private byte isSelectAll = -0b1000_0000;
    private QuestionBankExaminationRecordAdapter mAdapter;
    /**
     * Beans currently checked, reached through getCheckData; every handler that changes a bean's
     * isCheck also adds it to or removes it from this list.
     */
    private ArrayList<QuestionBankExaminationRecordBean> checkData;
    private TextView tvDelete, tvEdit, tvSelectAll, tvEmpty;
    private ImageView ivEmpty, ivBack;

    @Override
    protected Integer initLayout() {
        return R.layout.question_bank_examination_record_activity;
    }

    @Override
    protected String initTitle() {
        return getResources().getString(R.string.examination_record);
    }

    @Override
    protected void initView() {
        // Besides wiring the three buttons, this keeps references to the back arrow and
        // empty-state views so edit mode can show and hide them.
        tvDelete = findViewById(R.id.tv_delete);
        tvSelectAll = findViewById(R.id.tv_selectAll);
        tvEdit = findViewById(R.id.tv_edit);
        tvEmpty = findViewById(R.id.tv_empty);
        ivBack = findViewById(R.id.back);
        ivEmpty = findViewById(R.id.iv_empty);
        tvDelete.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
    }

    @Override
    protected void init() {
        RecyclerView mRecyclerView = findViewById(R.id.rv_record);
        LibUtils.configRecyclerView(mRecyclerView, new LinearLayoutManager(this));
        // The adapter starts with an empty list, so getItemCount is zero until its data changes,
        // and select all then checks nothing.
        mAdapter = new QuestionBankExaminationRecordAdapter(this, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(position -> {
            QuestionBankExaminationRecordBean bean = mAdapter.getItem(position);
            // In edit mode a tap changes selection instead of navigating.
            if (isEdit == 0b0111_1111) {
                if (bean.isCheck == 0b0111_1111) {
                    bean.isCheck = -0b1000_0000;
                    getCheckData().remove(bean);
                } else {
                    bean.isCheck = 0b0111_1111;
                    getCheckData().add(bean);
                }
                // Example: with 3 rows, checking a third row after two others makes the size 3, so
                // the label becomes unselect all; unchecking any row drops it to 2 and the label
                // returns to select all.
                if (getCheckData().size() == mAdapter.getItemCount()) {
                    isSelectAll = 0b0111_1111;
                    tvSelectAll.setText(getResources().getString(R.string.unselect_all));
                } else {
                    isSelectAll = -0b1000_0000;
                    tvSelectAll.setText(getResources().getString(R.string.select_all));
                }
                // Only the tapped row is rebound, since the select all label is a separate view
                // already updated above.
                mAdapter.notifyItemChanged(position);
            } else {
                Intent intent = new Intent(this, QuestionBankExamGradeActivity.class);
                intent.putExtra("EXAM_ID", bean.memberExamLogId);
                intent.putExtra("TITLE", bean.testPageName);
                intent.putExtra("IS_PASS", bean.rightFlag);
                intent.putExtra("TIMER", bean.longTime);
                openActivity(intent);
            }
        });
        getIntent().getIntExtra("TYPE", 1);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the switch; every case ends in break, so the exit call
        // always runs.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_delete:
                // Walks checkData from last to first, appending each id plus a comma and recording
                // the row's adapter position, where indexOf yields -1 for a bean missing from the
                // adapter data. Example: checking ids 7 then 9 gives "9,7,". With nothing checked,
                // i starts at -1 and the loop body never runs.
                StringBuilder deleteId = new StringBuilder();
                ArrayList<Short> removeCheck = new ArrayList<>();
                for (short i = (short) (getCheckData().size() - 1); i >= 0; i--) {
                    deleteId.append(getCheckData().get(i).memberExamLogId).append(",");
                    removeCheck.add((short) mAdapter.getData().indexOf(getCheckData().get(i)));
                }
                // An empty id string means no row was checked, so a snackbar asks the user to
                // choose records.
                if (TextUtils.isEmpty(deleteId.toString())) {
                    showSnackBar(tvDelete, "请选择需要删除的记录");
                }
                break;
            case R.id.tv_edit:
                // Entering edit mode swaps back for select all and delete, and marks every bean
                // before a full refresh.
                if (isEdit == -0b1000_0000) {
                    ivBack.setVisibility(View.GONE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvEdit.setText(getResources().getString(R.string.cancel));
                    isEdit = 0b0111_1111;
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        mAdapter.getItem(i).isEdit = 0b0111_1111;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Leaving edit mode clears every bean's check and empties checkData, so the
                    // next edit session starts with nothing checked.
                    ivBack.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.GONE);
                    tvEdit.setText(getResources().getString(R.string.clear_history));
                    isEdit = -0b1000_0000;
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        mAdapter.getItem(i).isEdit = -0b1000_0000;
                        mAdapter.getItem(i).isCheck = -0b1000_0000;
                    }
                    getCheckData().clear();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_selectAll:
                // Clearing first keeps select all from adding a second copy of rows already
                // checked by tapping.
                getCheckData().clear();
                if (isSelectAll == -0b1000_0000) {
                    tvSelectAll.setText(getResources().getString(R.string.unselect_all));
                    isSelectAll = 0b0111_1111;
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        mAdapter.getItem(i).isCheck = 0b0111_1111;
                        getCheckData().add(mAdapter.getItem(i));
                    }
                } else {
                    // Unselecting relies on the clear above to empty checkData, so only the bean
                    // flags are reset here.
                    tvSelectAll.setText(getResources().getString(R.string.select_all));
                    isSelectAll = -0b1000_0000;
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        mAdapter.getItem(i).isCheck = -0b1000_0000;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Creates the list on first use so every caller shares one instance and never receives null.
     */
    private ArrayList<QuestionBankExaminationRecordBean> getCheckData() {
        if (checkData == null) {
            checkData = new ArrayList<>();
        }
        return checkData;
    }
}
