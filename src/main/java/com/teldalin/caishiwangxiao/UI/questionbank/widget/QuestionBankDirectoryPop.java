/*
 * Shows the chapter directory as a full-screen popup, with the course name at the top and one row
 * per chapter; the current chapter is marked as checked. Picking another chapter moves the check
 * mark and reports that chapter's name, id and count to OnDirectoryChangeListener. Rows with
 * freeFlag 1 are refused with a toast, and the popup stays open. The check flags and viewType are
 * written straight into the beans of the list passed in.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.Tools.LibUtils;
import com.teldalin.caishiwangxiao.Tools.ToastTool;
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankSelectChapterAdapter;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean;
import com.teldalin.caishiwangxiao.base.old.AbstractActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class QuestionBankDirectoryPop extends PopupWindow {

    private Context mContext;
    private QuestionBankSelectChapterAdapter mAdapter;
    private OnDirectoryChangeListener mListener;
    /**
     * Index of the checked row; it moves with each accepted pick that has a listener.
     */
    private short nowPos;

    public QuestionBankDirectoryPop(Context context, List<QuestionBankSelectChapterBean> chapterList,
                                    byte pos, String courseName) {
        super(context);
        mContext = context;
        // The position arrives as a byte and is widened to short, so no index above 127 can be
        // passed in.
        nowPos = pos;
        initPop(chapterList, nowPos, courseName);
    }

    private void initPop(List<QuestionBankSelectChapterBean> chapterList, short pos, String courseName) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_bank_directory_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        RecyclerView rvDirectory = view.findViewById(R.id.rv_directory);
        LibUtils.configRecyclerView(rvDirectory, new LinearLayoutManager(mContext));
        // With a null list only a toast is shown and the method returns, so no adapter, item
        // clicks, course name, close buttons or dismiss listener are set up.
        if (chapterList == null) {
            ToastTool.Companion.show("null");
            return;
        }
        //设置当前地即选中
        chapterList.get(pos).check = 127;
        // Every row gets viewType 10 before the adapter is built. pos must be a valid index, or
        // the get just before this loop throws.
        for (QuestionBankSelectChapterBean bean : chapterList) {
            bean.viewType = 10;
        }
        mAdapter = new QuestionBankSelectChapterAdapter(mContext, chapterList);
        rvDirectory.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(clickPos -> {
            // A row with freeFlag 1 keeps the popup open and leaves the selection unchanged.
            if (mAdapter.getItem(clickPos).freeFlag==1){
                Toast.makeText(mContext,"尚未开通的题不能练习哟",Toast.LENGTH_SHORT).show();
                return;
            }
            if (mListener != null) {
                // Example: with row 2 checked, tapping row 5 sets row 2's check to -128 and row
                // 5's to 127, sets nowPos to 5 and redraws both rows. Tapping row 2 skips this
                // block and only reports.
                if (nowPos != clickPos) {
                    mAdapter.getItem(nowPos).check = (byte) (-128);
                    mAdapter.notifyItemChanged(nowPos);
                    nowPos = (short) clickPos;
                    mAdapter.getItem(clickPos).check = (byte) 127;
                    mAdapter.notifyItemChanged(nowPos);
                }
                // The chapter is reported even when the already checked one is tapped again.
                mListener.change(mAdapter.getItem(clickPos).name, mAdapter.getItem(clickPos).chapterId, mAdapter.getItem(clickPos).count);
            }
            // Without a listener the check mark stays where it was, but the popup still closes.
            dismiss();
        });

        ((TextView) view.findViewById(R.id.tv_courseNamePop)).setText(courseName);

        view.findViewById(R.id.iv_close).setOnClickListener(view1 -> dismiss());
        view.findViewById(R.id.v_right).setOnClickListener(view1 -> dismiss());

        // The cast requires the context to be an AbstractActivity; the alpha is restored on every
        // dismissal.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) mContext));
    }

    public void setOnDirectoryChangeListener(OnDirectoryChangeListener onDirectoryChangeListener) {
        mListener = onDirectoryChangeListener;
    }

    public interface OnDirectoryChangeListener {
        void change(String chapterName, String chapterId, int count);
    }

}
