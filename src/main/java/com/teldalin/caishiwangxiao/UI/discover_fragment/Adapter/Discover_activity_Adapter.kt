/*
 * Binds a discover-feed list whose rows take one of several layouts, chosen by each Child_Bean's
 * viewType: text posts, posts with one image, posts with up to three images, and course
 * recommendations. getItemViewType returns the bean's viewType, initLayout maps it to a layout
 * resource, and convert fills the holder for that type. The three post types share add, which
 * fills the author, body, counters, like icon, time label and tag list. Course rows instead call
 * vib to show as many image slots as there are non-empty image paths. Several steps reset
 * visibility or images before filling them, because holders are reused across rows.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.CurrencyView.LoadNoMore
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamImageView
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.Date

class Discover_activity_Adapter(context: Context, data: MutableList<Child_Bean>) :
    BaseAdapter<Child_Bean>(context, data) {


    /**
     * The base adapter passes the view type here and expects a layout resource id back; the
     * mapping itself lives in initLayout_2.
     */
    override fun initLayout(i: Int): Int {


        return initLayout_2(i)

    }

    //        布局写在这里
    protected fun initLayout_2(viewType: Int): Int {
        // Any view type not listed here yields 0, so a bean's viewType must be one of these values
        // to get a layout.
        when (viewType) {

            Article_type_zero -> return R.layout.ds_item_type_one
            Article_type_one -> return R.layout.ds_item_type_two
            Article_type_more -> return R.layout.ds_item_type_more
            Article_type_class -> return R.layout.class_push
            User_detail_txt -> return R.layout.user_detail_txt
            // This case is matched against the Exactly value of a new LoadNoMore instance, not
            // against a constant declared in this class.
            LoadNoMore().Exactly -> return R.layout.exactly
            else -> return 0

        }

    }

    /**
     * Article_type_zero    string数据
     * Article_type_one     一张图片
     * Article_type_more    三张图片
     * Article_type_class   课程的推荐
     * User_detail_txt      个人详情的文字
     */
    val Article_type_zero = 0
    val Article_type_one = 1
    val Article_type_more = 2
    val Article_type_class = 3
    val User_detail_txt = 4


    /**
     * The type comes from the bean, not from the position, so callers fix each row's layout by
     * setting viewType to one of the constants above.
     */
    override fun getItemViewType(position: Int): Int {

        return getItem(position).viewType

    }

    override fun convert(holder: BaseHolder?, item: Child_Bean?, position: Int) {
        // item and holder are dereferenced with !!, so a null from the base adapter throws a
        // NullPointerException here.
        val viewType = item!!.viewType


        when (viewType) {
            Article_type_zero -> {
                // Each post type looks up its own container id (bk_one, bk_two, three) and calls
                // closeSuperb on it and on the avatar while filling the shared fields through add.
                val bamLinearLayout = holder!!.getView(R.id.bk_one) as BamLinearLayout
                (holder.getView(R.id.user_img_head) as BamImageView).closeSuperb()
                bamLinearLayout.closeSuperb()
                add(holder, item)


            }
            Article_type_one -> {
                add(holder, item)
                val bamLinearLayout = holder!!.getView(R.id.bk_two) as BamLinearLayout
                (holder.getView(R.id.user_img_head) as BamImageView).closeSuperb()
                bamLinearLayout.closeSuperb()
                // The single post image uses defaultimg as its placeholder while loading or on
                // failure.
                PicassoUtils.loadfilletUrl(
                    item.article_one_img,
                    holder.getView(R.id.article_img) as ImageView,
                    R.mipmap.defaultimg
                )


            }

            Article_type_more -> {
                add(holder, item)
                (holder!!.getView(R.id.user_img_head) as BamImageView).closeSuperb()
                val bamLinearLayout = holder.getView(R.id.three) as BamLinearLayout
                bamLinearLayout.closeSuperb()
                (holder.getView(R.id.article_img_one) as ImageView).setImageDrawable(null)
                (holder.getView(R.id.article_img_two) as ImageView).setImageDrawable(null)
                (holder.getView(R.id.article_img_three) as ImageView).setImageDrawable(null)
                // The three article images are nested: a later image is loaded only when every
                // earlier one is non-empty, and views left unloaded are cleared first.
                if (item.article_one_img != "") {
                    PicassoUtils.loadfilletUrl(
                        item.article_one_img,
                        holder.getView(R.id.article_img_one) as ImageView,
                        R.mipmap.defaultimg
                    )

                    if (item.article_two_img != "") {
                        PicassoUtils.loadfilletUrl(
                            item.article_two_img,
                            holder.getView(R.id.article_img_two) as ImageView,
                            R.mipmap.defaultimg
                        )

                        if (item.article_three_img != "")
                            PicassoUtils.loadfilletUrl(
                                item.article_three_img,
                                holder.getView(R.id.article_img_three) as ImageView,
                                R.mipmap.defaultimg
                            )
                    }
                }

            }
            Article_type_class -> {

                //课程推荐

                val linearLayout = holder!!.getView(R.id.Line) as LinearLayout
                val linearLayout1 = holder.getView(R.id.Linet) as LinearLayout


                // IsLast picks which of the two LinearLayouts shows: the last course row shows
                // Linet and hides Line, and every other row does the reverse. Both are set each
                // time because the holder may be reused.
                if (item.IsLast) {
                    linearLayout.visibility = View.GONE
                    linearLayout1.visibility = View.VISIBLE
                } else {
                    linearLayout.visibility = View.VISIBLE
                    linearLayout1.visibility = View.GONE
                }


                // The cover path goes through HeaderToP.Header before loading, as do the three
                // thumbnail paths below, with default_course as the placeholder.
                PicassoUtils.loadfilletUrl(
                    HeaderToP.Header(item.img_zero),
                    holder.getView(R.id.home_push_item_one_img) as ImageView, R.mipmap.default_course
                )
                holder.setText(R.id.home_push_class_title, item.title_class)

                    .setText(R.id.home_push_class_article_read, item.people_number)
                // The introduction is shown only when it is neither the literal string "null" nor
                // null or empty; Html.fromHtml turns its markup into styled text.
                if (item.introduction != "null") {
                    if (!item.introduction.isNullOrEmpty()) {
                        holder.setText(R.id.item_jianjie, Html.fromHtml(item.introduction))
                    }
                }
                Log.d("aaa11as1",item.introduction)


                // Equal low and high prices show one price; otherwise a range is shown, e.g.
                // priceLow 99 and priceUp 199 give "￥99 - 199".
                if (item.priceLow != item.priceUp) {
                    holder.setText(
                        R.id.home_push_class_article_price,
                        "￥" + item.priceLow + " - " + item.priceUp
                    )
                } else {
                    holder.setText(R.id.home_push_class_article_price, "￥" + item.priceLow)
                }


                // Thumbnails are nested like the post images: the second is considered only when
                // the first path is non-empty, and the third only when the second is. Each loaded
                // slot gets its play time and a child click listener, and vib then shows exactly
                // that many slots.
                if (item.img_one != "") {
                    PicassoUtils.loadfilletUrl(
                        HeaderToP.Header(item.img_one),
                        holder.getView(R.id.home_push_item_one_img_one) as ImageView,
                        R.mipmap.defaultbottom
                    )
                    holder.setText(R.id.play_time_one, item.play_time_one)
                        .addOnChildClickListener(R.id.home_push_item_one_img_one)


                    if (item.img_two != "") {

                        PicassoUtils.loadfilletUrl(
                            HeaderToP.Header(item.img_two),
                            holder.getView(R.id.home_push_item_one_img_two) as ImageView, R.mipmap.defaultbottom
                        )
                        holder.setText(R.id.play_time_two, item.play_time_two)
                            .addOnChildClickListener(R.id.home_push_item_one_img_two)

                        if (item.img_three != "") {
                            PicassoUtils.loadfilletUrl(
                                HeaderToP.Header(item.img_three),
                                holder.getView(R.id.home_push_item_one_img_three) as ImageView, R.mipmap.defaultbottom
                            )
                            holder.setText(R.id.play_time_three, item.play_time_three)
                                .addOnChildClickListener(R.id.home_push_item_one_img_three)
                            // Only three non-empty paths reach this branch, and vib(holder, 3)
                            // leaves all three slots visible.
                            vib(holder, 3)
                        }else{
                            //只有两张图
                            vib(holder, 2)
                        }


                    }else{
                        //只有一张图
                        vib(holder, 1)
                    }

                }else{
                    //没有图
                    vib(holder, 0)
                }


            }
        }

    }

    /**
     * Shows all image slots, then hides those beyond the given count, so a recycled holder
     * shows exactly the slots the current row needs.
     */
    private fun vib(holder: BaseHolder?, number: Int) {

        // All three slots are made visible first, so each case below only needs to hide slots.
        holder!!.setVisibility(R.id.one, View.VISIBLE)
        holder.setVisibility(R.id.two, View.VISIBLE)
        holder.setVisibility(R.id.three, View.VISIBLE)

        // A number of 3, or any value not listed, matches no branch, so all slots stay visible.
        // For example, 1 hides two and three and leaves one.
        when (number) {
            0 -> {

                holder!!.setVisibility(R.id.one, View.GONE)
                holder.setVisibility(R.id.two, View.GONE)
                holder.setVisibility(R.id.three, View.GONE)
            }
            1 -> {
                holder!!.setVisibility(R.id.three, View.GONE)
                holder.setVisibility(R.id.two, View.GONE)
            }
            2 -> holder!!.setVisibility(R.id.three, View.GONE)

        }

    }


    /**
     * Fills the fields shared by the three post layouts. item.article_time must hold a millisecond
     * timestamp written as decimal digits, since toLong throws NumberFormatException otherwise.
     */
    private fun add(holder: BaseHolder?, item: Child_Bean?) {

        // The avatar, like and comment views are each registered through addOnChildClickListener
        // on every bind.
        holder!!.addOnChildClickListener(R.id.user_img_head)

        val dateStr1 = TimeUtils.millis2String(item!!.article_time.toLong())


        val date: Date = TimeUtils.millis2Date(item.article_time.toLong())// long to Date

        // getTimeSpan subtracts the post date from now and returns whole minutes, so a post made
        // 10 minutes ago gives 10.
        val timeSpan = TimeUtils.getTimeSpan(
            TimeUtils.getNowDate(),
            date,
            TimeConstants.MIN
        )


        PicassoUtils.loadNormalCropCircleUrl(
            item.img_path_head,
            holder.getView(R.id.user_img_head) as ImageView,
            R.mipmap.defaulthead
        )

        holder.setText(R.id.user_name, item.user_name)
            .setText(R.id.body_article, item.article_body)

            .setText(R.id.message_number, item.message_number)
            .setText(R.id.zan_number, item.zan_number)
            .addOnChildClickListener(R.id.dianzan)
            .addOnChildClickListener(R.id.pinglun)
            .setImageRes(
                R.id.dianzan_img,
                if (item.isFabulous) R.mipmap.fabulousarticle else R.mipmap.unfabulousarticle
            )


        // Spans of 15 minutes or less show a fixed label; this includes negative spans from
        // timestamps ahead of the device clock. Older posts are formatted by TimeFormat from the
        // same timestamp.
        if (timeSpan.toInt() <= 15) {

            holder.setText(R.id.time_article, "刚刚")

        } else {

            holder.setText(
                R.id.time_article, TimeFormat(
                    Utils.getApp(), item.article_time
                        .toLong()
                ).time
            )

        }

        val recyclerView = holder.getView(R.id.Label_recycle) as RecyclerView
        // article_lable is forced non-null with !!, so a bean without a tag list throws here.
        val articleLables = item.article_lable!!
        initTagList(recyclerView, articleLables, item.article_lable_color)
        val view = holder.getView(R.id.activityimg) as ImageView

        // The same flag that turns the tags red also decides whether the activityimg badge is
        // shown.
        view.visibility = if (item.article_lable_color) View.VISIBLE else View.GONE
    }

    // Same tag list as Collection_Adapter's.
    private fun initTagList(Label: RecyclerView, data: ArrayList<String>, is_red_color: Boolean) {
        // A new BaseQuickAdapter is attached to the nested RecyclerView on every bind, holding the
        // bean's list directly and inflating article_lable for each tag.
        Label.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.article_lable, data) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.article_lable, item)
                // All tags in one row share one colour: red when is_red_color is set, otherwise
                // the ab colour.
                val color = if (is_red_color)
                    Utils.getApp().resources.getColor(R.color.red)
                else
                    Utils.getApp().resources.getColor(R.color.ab)
                helper.setTextColor(R.id.article_lable, color)
            }
        }
    }
}
