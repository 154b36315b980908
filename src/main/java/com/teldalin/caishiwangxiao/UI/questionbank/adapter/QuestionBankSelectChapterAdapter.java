/*
 * Binds each row of a chapter-selection list to one of four layouts, chosen by the bean's
 * viewType: 1, 3 and 10 each have their own layout, and any other value uses a default layout.
 * getItemViewType reports the bean's viewType, initLayout maps that number to a layout, and
 * convert then fills the views of that layout from the same bean. Because of this, the switches in
 * initLayout and convert must stay in step. convert draws the name, progress and colours from
 * count, totalCount, freeFlag and check, and a freeFlag of 1 draws the row as locked.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.teldalin.caishiwangxiao.R;
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean;
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant;
import com.teldalin.caishiwangxiao.base.BaseAdapter;
import com.teldalin.caishiwangxiao.base.BaseHolder;

import java.util.List;

public class QuestionBankSelectChapterAdapter extends BaseAdapter<QuestionBankSelectChapterBean> {


    public QuestionBankSelectChapterAdapter(Context context, List<QuestionBankSelectChapterBean> list) {
        super(context, list);
    }

    @Override
    protected Integer initLayout(int viewType) {
        // Any value other than 1, 10 or 3, such as 2, gets the b layout; the default branch of
        // convert looks up tv_bName, tv_bIntroduction and iv_lock, which it expects that layout to
        // contain.
        switch (viewType) {
            case 1:
                return R.layout.question_bank_select_chapter_a_item;
            case 10:
                return R.layout.question_bank_select_chapter_c_item;
            case 3:
                return R.layout.schedule_item_wrong_list_item;
            default:
                return R.layout.question_bank_select_chapter_b_item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the bean's own viewType, so one list can mix row kinds; a viewType with no case
        // here falls through to the default layout and default binding.
        return getItem(position).viewType;
    }

    @Override
    protected void convert(BaseHolder holder, QuestionBankSelectChapterBean item, int position) {
        switch (item.viewType) {

            case 1://科目
                TextView tvAName = holder.getView(R.id.tv_aName);
                ImageView ivLock = holder.getView(R.id.iv_lock);
                TextView tvSchedule = holder.getView(R.id.tv_schedule);
                TextView tvSeparator = holder.getView(R.id.tv_separator);
                TextView tvScheduleTotal = holder.getView(R.id.tv_scheduleTotal);
                BGAProgressBar pbA = holder.getView(R.id.pb_a);
                // The max is the larger of totalCount and count, so progress can never pass it;
                // with count 12 and totalCount 10 the max becomes 12 and the bar is full, while
                // count 3 of 10 fills 30 percent.
                pbA.setMax(item.totalCount < item.count ? item.count : item.totalCount);
                pbA.setProgress(item.count);

                tvAName.setText(item.name);

                //不可选
                if (item.freeFlag == 1) {
                    // A freeFlag of 1 gets the lock icon and gray text; any other value gets the
                    // right arrow and dark text.
                    ivLock.setImageResource(R.mipmap.ic_lock);
                    tvAName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_af));
                    tvSchedule.setTextColor(ContextCompat.getColor(mContext, R.color.gray_af));
                } else {
                    ivLock.setImageResource(R.mipmap.ic_right);
                    tvAName.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                    tvSchedule.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                }

                // This runs after the freeFlag colours, so a checked row turns cyan blue even when
                // it is locked. When checked, count, "/" and total go into three separate views;
                // when unchecked, the first two are emptied and the total view holds the whole
                // text, such as "3/10" for count 3 and total 10.
                if (CodeConstant.isTrue(item.check)) {
                    tvSchedule.setText(String.valueOf(item.count));
                    tvSeparator.setText("/");
                    tvScheduleTotal.setText(String.valueOf(item.totalCount));

                    tvAName.setTextColor(ContextCompat.getColor(mContext, R.color.theme_cyan_blue));
                    tvSchedule.setTextColor(ContextCompat.getColor(mContext, R.color.theme_cyan_blue));
                } else {
                    // Both views are emptied explicitly because a reused holder may still hold
                    // text from a row that was checked before.
                    tvSchedule.setText("");
                    tvSeparator.setText("");
                    tvScheduleTotal.setText(String.format("%d/%d", item.count, item.totalCount));
                }

                break;
            case 3:
                TextView tvName = holder.getView(R.id.tv_name);
                tvName.setText(item.name);

                // This row kind shows only the name and ignores freeFlag; checked rows are cyan
                // blue and all others gray.
                if (CodeConstant.isTrue(item.check )){
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.theme_cyan_blue));
                }else {
                    tvName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_af));
                }
                break;

            case 10:
                TextView tvCName = holder.getView(R.id.tv_cName);
                ImageView ivCLock = holder.getView(R.id.iv_cLock);
                TextView tvCSchedule = holder.getView(R.id.tv_cSchedule);
                BGAProgressBar pbC = holder.getView(R.id.pb_c);
                TextView tvCSeparator = holder.getView(R.id.tv_cSeparator);
                TextView tvCScheduleTotal = holder.getView(R.id.tv_cScheduleTotal);

                // Uses the same max rule as case 1, so a count above totalCount fills the bar.
                pbC.setMax(item.totalCount < item.count ? item.count : item.totalCount);
                pbC.setProgress(item.count);

                tvCName.setText(item.name);
                tvCSchedule.setText(String.format("%d/%d", item.count, item.totalCount));

                //不可选
                if (item.freeFlag == 1) {
                    ivCLock.setImageResource(R.mipmap.ic_lock);
                    tvCName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_af));
                    tvCSchedule.setTextColor(ContextCompat.getColor(mContext, R.color.gray_af));
                } else {
                    ivCLock.setImageResource(R.mipmap.ic_right);
                    tvCName.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                    tvCSchedule.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                }
                // Same split as case 1, except that checked rows here take the rightNum colour
                // rather than cyan blue; both branches replace the tvCSchedule text set above.
                if (CodeConstant.isTrue(item.check)) {
                    tvCSchedule.setText(String.valueOf(item.count));
                    tvCSeparator.setText("/");
                    tvCScheduleTotal.setText(String.valueOf(item.totalCount));

                    tvCName.setTextColor(ContextCompat.getColor(mContext, R.color.rightNum));
                    tvCSchedule.setTextColor(ContextCompat.getColor(mContext, R.color.rightNum));
                } else {
                    tvCSchedule.setText("");
                    tvCSeparator.setText("");
                    tvCScheduleTotal.setText(String.format("%d/%d", item.count, item.totalCount));
                }
                break;
            default:
                TextView tvBName = holder.getView(R.id.tv_bName);
                TextView tvBIntroduction = holder.getView(R.id.tv_bIntroduction);

                // A freeFlag of 1 grays both texts; other values use black for the name and a
                // lighter gray for the introduction.
                tvBName.setTextColor(ContextCompat.getColor(mContext, item.freeFlag == 1 ? R.color.gray_af : R.color.black_3));
                tvBIntroduction.setTextColor(ContextCompat.getColor(mContext, item.freeFlag == 1 ? R.color.gray_af : R.color.gray_6));

                tvBName.setText(item.name);
                // Shows only the question count; a count of 25 gives "本卷共25题".
                tvBIntroduction.setText(String.format("本卷共%d题", item.count));
                // A freeFlag of 1 shows the lock; otherwise the lock is INVISIBLE rather than
                // GONE, so it still holds its space in the layout.
                holder.getView(R.id.iv_lock).setVisibility(item.freeFlag == 1 ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }


}
