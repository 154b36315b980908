/*
 * Binds item_bean rows into three layouts chosen by each item's viewType: progress rows (0),
 * count-only rows (1) and chapter headings (10). getItemViewType reads the type from the item,
 * initLayout maps it to a layout resource, and convert fills the views for that same type, so all
 * three must agree on the numbers. Rows of type 0 and 1 register lager_item for child clicks and
 * style themselves from item_lock_or_more: true gives the open look, false the grey locked look.
 */
package com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.bingoogolapple.progressbar.BGAProgressBar
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.item_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class item_Adapter (context: Context, data: MutableList<item_bean>) : BaseAdapter<item_bean>(context, data) {
    /**
     * Holds the progress bar of the type-0 row currently being bound; each such bind replaces it,
     * so it only has meaning inside one convert call.
     */
    private var pbA: BGAProgressBar? = null
    /**
     * View-type codes compared against item_bean.viewType; only 0, 1 and 10 have both a layout and
     * a binding branch.
     */
    val Item_one = 1
    val Item_two = 2
    val Item_three = 3
    val item_father = 10
    /**
     * Code 0, readable from outside but settable only inside this class.
     */
    var Item_zero = 0
        private set
    public override fun initLayout(viewType: Int): Int? {
        return initLayout_2(viewType)
    }

    /**
     * Maps a view-type code to its layout: 0 to brush_item_one, 1 to chapterlist_no_progress, 10
     * to item_work_father; any other code, including 2 and 3, yields 0.
     */
    protected fun initLayout_2(viewType: Int): Int {
        return if (viewType == Item_zero) {
            R.layout.brush_item_one
        } else if (viewType == Item_one){
            R.layout.chapterlist_no_progress
        }
        else if (viewType == item_father){
            R.layout.item_work_father
        }
        else {
            0
        }
    }

    public override fun getItemViewType(position: Int): Int {
        // Every item must have viewType set before it is shown, because a null value throws a
        // NullPointerException here.
        return getItem(position).viewType!!
    }

    /**
     * Branches on the item's viewType; a type with no branch leaves the holder as it was.
     */
    protected override fun convert(holder: BaseHolder?, item: item_bean?, position: Int) {
        if (item!!.viewType==Item_zero){
            (holder!!.getView<View>(R.id.lager_item) as BamLinearLayout)!!.closeSuperb()
            holder!!.addOnChildClickListener(R.id.lager_item)
            pbA = (holder.getView<View>(R.id.progress_item) as BGAProgressBar)
            // Max is set before progress so the bar scales against this item's total, e.g. 5 of 20
            // fills a quarter.
            pbA!!.setMax(item.item_progress_all)
            pbA!!.setProgress(item.item_progress_now)
            holder
                .setText(R.id.item_name_text,item.item_name)
                .setText(R.id.pr_now,item.item_progress_now.toString())
                .setText(R.id.pro_all,item.item_progress_all.toString())
            // True marks the row as open: the right image on lock_mor and the chechkshow colour on
            // all four texts.
            if (item.item_lock_or_more) {
                holder.setImageRes(R.id.lock_mor, R.mipmap.right)
                    .setTextColor(R.id.item_name_text, ContextCompat.getColor(Utils.getApp(),
                        R.color.chechkshow
                    ))
                    .setTextColor(R.id.pr_now, ContextCompat.getColor(Utils.getApp(),
                        R.color.chechkshow
                    ))
                    .setTextColor(R.id.line_2_text, ContextCompat.getColor(Utils.getApp(),
                        R.color.chechkshow
                    ))

                    .setTextColor(R.id.pro_all, ContextCompat.getColor(Utils.getApp(),
                        R.color.chechkshow
                    ))
            } else {
                holder.setImageRes(R.id.lock_mor, R.mipmap.ic_lock)
                    .setTextColor(R.id.item_name_text, ContextCompat.getColor(Utils.getApp(),
                        R.color.gray_af
                    ))
                    .setTextColor(R.id.pr_now, ContextCompat.getColor(Utils.getApp(),
                        R.color.gray_af
                    ))
                    .setTextColor(R.id.line_2_text, ContextCompat.getColor(Utils.getApp(),
                        R.color.gray_af
                    ))
                    .setTextColor(R.id.pro_all, ContextCompat.getColor(Utils.getApp(),
                        R.color.gray_af
                    ))
                // Locked rows empty the bar after it was filled above, while pr_now still shows
                // the stored count, e.g. 5 of 20 displays "5" and "20" over an empty bar.
                pbA!!.setProgress(0)
            }

        }else if (item.viewType==item_father){
            // Heading rows only show the chapter name taken from zj_name.
            holder!!.setText(R.id.father_item_work,item.zj_name)
        }else if (item.viewType==Item_one){

                (holder!!.getView<View>(R.id.lager_item) as BamLinearLayout)!!.closeSuperb()
                holder!!.addOnChildClickListener(R.id.lager_item)
                holder
                    .setText(R.id.item_name_text,item.item_name)
                    .setText(R.id.pro_all, "本卷共"+item.item_progress_all+"题")
                if (item.item_lock_or_more) {
                    // Open rows hide the lock icon entirely; the other branch makes it visible
                    // again, so each bind sets visibility from this item alone.
                    holder.getView<ImageView>(R.id.lock_mor).visibility=View.GONE
                    holder.setTextColor(R.id.item_name_text, ContextCompat.getColor(Utils.getApp(),
                        R.color.chechkshow
                    ))
                        .setTextColor(R.id.pro_all, ContextCompat.getColor(Utils.getApp(),
                            R.color.child_check_no
                        ))
                } else {
                    holder.getView<ImageView>(R.id.lock_mor).visibility=View.VISIBLE
                    holder.setImageRes(R.id.lock_mor, R.mipmap.ic_lock)
                        .setTextColor(R.id.item_name_text, ContextCompat.getColor(Utils.getApp(),
                            R.color.gray_af
                        ))
                        .setTextColor(R.id.pro_all, ContextCompat.getColor(Utils.getApp(),
                            R.color.gray_af
                        ))
                    }


        }

    }
}
