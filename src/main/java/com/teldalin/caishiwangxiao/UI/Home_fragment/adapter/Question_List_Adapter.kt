/*
 * Binds question list rows for four modes chosen by each bean's viewType: newest collected, newest
 * wrong, collection ranking and wrong-answer ranking. The two newest modes share one layout and
 * the two ranking modes share another, so convert sets the visibility of the times and Collection
 * views in each branch to fit the mode. Every row shows its stem through HtmlUtils, and the
 * ranking modes call posRank for a numbered badge before convert sets the source line.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.Tools.html.HtmlUtils
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

/**
 * 根据参数设置最近收藏，收藏排行，最近做错，做错排行
 *
 */
class Question_List_Adapter(context: Context, data: List<QuestionListBean>) :
    BaseAdapter<QuestionListBean>(context, data) {
    //最近收藏
    val CollectionNewest = 1

    //最近做错
    val ErrorNewest = 2

    //收藏排行
    val CollectionRank = 3

    //做错排行
    val ErrorRank = 4

    /**
     * The bean's viewType is returned unchanged, so it must use the numbering of the four fields
     * above.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * 加载布局
     */
    override fun initLayout(viewType: Int): Int? {
        // Types 1 and 2 map to the newest layout and 3 and 4 to the rank layout; any other type
        // gets 0.
        return when (viewType) {
            CollectionNewest, ErrorNewest -> R.layout.newest_collection_error
            CollectionRank, ErrorRank -> R.layout.rank_wrong_collection
            else -> 0
        }
    }

    override fun convert(helper: BaseHolder?, item: QuestionListBean?, position: Int) {
        val textView = helper!!.getView<TextView>(R.id.tv_wrongTitle)
        // The stem is passed to HtmlUtils.getHtml together with the target TextView and the result
        // becomes its text; item!! throws on a null bean.
        textView.text = HtmlUtils.getHtml(Utils.getApp(),textView,item!!.stem)
        (helper.getView(R.id.AnimaView) as BamLinearLayout).closeSuperb()
        val viewType = item.viewType
        // A viewType outside 1 to 4 matches no branch, leaving only the stem text set.
        when(viewType){
            ErrorNewest -> {
                helper.setText(R.id.times, TimeFormat(Utils.getApp(),item.crtData).time)
                    .setText(R.id.FromChapterName, "来源：" + item.source)
                helper.getView<ImageView>(R.id.Collection).visibility = View.GONE
                // Both visibility calls run in every branch so that neither view depends on how
                // the holder was last bound.
                helper.getView<TextView>(R.id.times).visibility = View.VISIBLE
            }
            CollectionNewest -> {
                helper.setText(R.id.FromChapterName,"来源："+item.source)
                    .setImageRes(R.id.Collection,R.mipmap.question_collection)
                    .addOnChildClickListener(R.id.Collection)
                helper.getView<TextView>(R.id.times).visibility = View.GONE
                helper.getView<ImageView>(R.id.Collection).visibility = View.VISIBLE
            }
            CollectionRank -> {
                posRank(helper,item,position)
                // posRank has just set FromChapterName to the bare source; the setText below
                // replaces it with the 来源： prefix, so the prefixed text is what shows.
                helper.setText(R.id.times,item.numDoError.toString()+"人收藏")
                    .setText(R.id.FromChapterName,"来源："+item.source)
                    .setImageRes(R.id.Collection,R.mipmap.question_collection)
                helper.getView<TextView>(R.id.times).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.Collection).visibility = View.GONE
            }
            ErrorRank -> {
                posRank(helper,item,position)
                helper.setText(R.id.times,item.numDoError.toString()+"人做错")
                    .setText(R.id.FromChapterName,"来源："+item.source)
                helper.getView<ImageView>(R.id.Collection).visibility = View.GONE
                helper.getView<TextView>(R.id.times).visibility = View.VISIBLE
            }
        }
    }

    fun posRank(
        holder: BaseHolder,
        item: QuestionListBean,
        position: Int
    ) {
        holder.setText(R.id.FromChapterName,item.source)
        // Ranks follow the adapter position, so the list must already be in rank order: positions
        // 0, 1 and 2 get their own badge backgrounds and every later one shares the other
        // background, with text position + 1, e.g. position 4 shows 5.
        when(position){
            0 ->{
                holder.setBackgroundRes(R.id.tv_rank,R.drawable.home_wrong_record_one_bg)
                    .setText(R.id.tv_rank,(position+1).toString())
            }
            1 ->{
                holder.setBackgroundRes(R.id.tv_rank,R.drawable.home_wrong_record_two_bg)
                    .setText(R.id.tv_rank,(position+1).toString())
            }
            2 ->{
                holder.setBackgroundRes(R.id.tv_rank,R.drawable.home_wrong_record_three_bg)
                    .setText(R.id.tv_rank,(position+1).toString())
            }
            else ->{
                holder.setBackgroundRes(R.id.tv_rank,R.drawable.home_wrong_record_other_bg)
                    .setText(R.id.tv_rank,(position+1).toString())
            }
        }
    }

}
