/*
 * Binds a list of collected items in which each bean's viewType picks one of four row layouts: a
 * class row with play time, title, state and cover image, or an article row with no picture, one
 * picture or up to three pictures. convert first sets the star icon from is_collection and
 * registers the star as a clickable child, then branches on viewType. The three article branches
 * share add, which binds the avatar, a relative time, the author, the body and a nested tag list.
 * The type codes are instance fields compared by value in both initLayout and convert, so a bean's
 * viewType must be 0 to 3 to get a matching layout and type-specific binding.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamImageView
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class Collection_Adapter (context: Context, arrayList: List<broad_item_Bean>) : BaseAdapter<broad_item_Bean>(context, arrayList) {

    /**
     * Maps viewType to a layout. Any value outside 0..3 falls back to the single-article layout,
     * but convert then binds only the star for that row.
     */
    override protected fun initLayout(`type`: Int): Int {
        if (`type` == article) {
            return R.layout.collection_type_one
        } else if (`type` == article_one) {
            return R.layout.collection_type_two
        } else if (`type` == article_more) {
            return R.layout.collection_type_more
        } else if (`type` == class_item) {
            return R.layout.collection_item_class
        }
        return R.layout.collection_type_one
    }

    /**
     * The row type comes straight from the bean, so the list contents alone decide which layout
     * each position inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType

    }

    override fun convert(helper: BaseHolder?, item: broad_item_Bean?, position: Int) {
        (helper!!.addOnChildClickListener(R.id.collection_star).getView(R.id.collection_star) as BamImageView).closeSuperb()
        helper.setImageRes(R.id.collection_star, if (item!!.is_collection) R.mipmap.unstar else R.mipmap.isstar)
        val types = item.viewType
        if (types == class_item) {
            (helper.getView(R.id.anim_to) as BamLinearLayout).closeSuperb()
            helper.setText(R.id.play_time, item.play_time)
                    .setText(R.id.title_broad, item.title_name_broad)
                    .setText(R.id.stata_broad, item.stata_broad_play)
            // Cover loading is skipped when the path is empty. A path that HeaderToP.judgeHeader
            // accepts is used as is; any other path is prefixed with Url.IMG_HOST, so "a.jpg"
            // becomes IMG_HOST + "a.jpg".
            if (item.img_path.isNotEmpty()) {
                val path = if (HeaderToP.judgeHeader(item.img_path))
                    item.img_path
                else
                    Url.IMG_HOST + item.img_path
                PicassoUtils.loadfilletUrl(path, helper.getView(R.id.img_broad) as ImageView, R.mipmap.defaultimg)
            }
        } else if (types == article) {
            //文章
            add(helper, item)
            (helper.getView(R.id.bk_one) as BamLinearLayout).closeSuperb()
            (helper.getView(R.id.user_img_head) as BamImageView).closeSuperb()
        } else if (types == article_one) {
            add(helper, item)
            (helper.getView(R.id.bk_two) as BamLinearLayout).closeSuperb()
            (helper.getView(R.id.user_img_head) as BamImageView).closeSuperb()
            PicassoUtils.loadfilletUrl(item.article_one_img, helper.getView(R.id.article_img) as ImageView, R.mipmap.defaultimg)
        } else if (types == article_more) {
            // Clearing all three picture slots before loading keeps a recycled row from showing
            // the previous item's images in slots this item leaves empty.
            add(helper, item)
            (helper.getView(R.id.bk_three) as BamLinearLayout).closeSuperb()
            (helper.getView(R.id.user_img_head) as BamImageView).closeSuperb()
            (helper.getView(R.id.article_img_one) as ImageView).setImageDrawable(null)
            (helper.getView(R.id.article_img_two) as ImageView).setImageDrawable(null)
            (helper.getView(R.id.article_img_three) as ImageView).setImageDrawable(null)
            // Pictures load in order, and each slot depends on the one before it. An empty first
            // URL skips all three, and an empty second URL skips the third even when the third is
            // set.
            if (item.article_one_img != "") {
                PicassoUtils.loadfilletUrl(item.article_one_img, helper.getView(R.id.article_img_one) as ImageView, R.mipmap.defaultimg)
                if (item.article_two_img != "") {
                    PicassoUtils.loadfilletUrl(item.article_two_img, helper.getView(R.id.article_img_two) as ImageView, R.mipmap.defaultimg)
                    if (item.article_three_img != "") {
                        PicassoUtils.loadfilletUrl(item.article_three_img, helper.getView(R.id.article_img_three) as ImageView, R.mipmap.defaultimg)
                    }
                }
            }
        }
    }
    /**
     * Shared article binding: registers the avatar as a clickable child, loads it as a circle
     * crop, writes the time, author and body, and attaches the tag list.
     */
    private fun add(helper: BaseHolder?,item: broad_item_Bean?){
        helper!!.addOnChildClickListener(R.id.user_img_head)
        //文章头像
        PicassoUtils.loadNormalCropCircleUrl(item!!.img_path_head, helper.getView(R.id.user_img_head) as ImageView, R.mipmap.defaulthead)
        val thisData = TimeUtils.millis2Date(item.article_time)
        // Minutes from article_time (milliseconds) to now. A value up to 15 shows "刚刚", so a post
        // 10 minutes old gets that text, while a post 20 minutes old hands the timestamp to
        // TimeFormat for its formatted text.
        val time = TimeUtils.getTimeSpan(TimeUtils.getNowDate(), thisData, TimeConstants.MIN).toInt()
        if (time <= 15) {
            helper.setText(R.id.time_article, "刚刚")
        } else {
            val TimeUtils = TimeFormat(Utils.getApp(), item.article_time)
            helper.setText(R.id.time_article, TimeUtils.time)
        }
        helper.setText(R.id.Collecton_one_of_name, item.user_name)
                .setText(R.id.body_article, item.article_body)
        //设置文章标签
        val Label = helper.getView(R.id.Label_recycle) as RecyclerView
        // article_lable is force-unwrapped, so a null tag list throws here.
        initTagList(Label, item.article_lable!!, item.article_lable_color)
    }

    /**
     * Row type codes, returned by each bean's viewType and matched in initLayout and convert.
     */
    val class_item = 0
    val article = 1
    val article_one = 2
    val article_more = 3
    private fun initTagList(
            Label: RecyclerView,
            data: ArrayList<String>,
            is_red_color: Boolean
    ) {
        // A new tag adapter is built on every bind, so a recycled row never keeps the previous
        // item's tags. All tags of one article share one color: red when article_lable_color is
        // true, otherwise R.color.ab.
        Label.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.article_lable, data) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.article_lable, item)
                val color = if (is_red_color)
                    Utils.getApp().resources.getColor(R.color.red)
                else
                    Utils.getApp().resources.getColor(R.color.ab)
                helper.setTextColor(R.id.article_lable, color)
            }
        }
    }

}
