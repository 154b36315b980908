/*
 * Drives a feed list that mixes article rows with one footer row. Each Push_Bean carries its own
 * viewType. getItemViewType passes that value through, initLayout turns it into a layout, and
 * convert fills the row. The footer uses the exactly layout, either as a load-more row driven by
 * loadState or as an end-of-data message.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class Push_bottom_Adapter(context: Context, data: List<Push_Bean>) : BaseAdapter<Push_Bean>(context, data) {

    /**
     * These three values must match the viewType values stored in the Push_Bean items; any other
     * value falls through every branch below.
     */
    val Article = 1
    val LoadMore = 2
    val NoData = 3

    /**
     * Only Article gets push_item_bottom. LoadMore, NoData and any unknown type all get the
     * exactly layout through the default.
     */
    override fun initLayout(viewType: Int): Int {
        var layoutRes = R.layout.exactly
        when (viewType) {
            Article -> layoutRes = R.layout.push_item_bottom

            LoadMore -> layoutRes = R.layout.exactly

            NoData -> layoutRes = R.layout.exactly

        }
        return layoutRes

    }


    /**
     * The row type comes straight from the bean, so callers decide each row's layout by setting
     * viewType before notifying the adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun convert(holder: BaseHolder?, item: Push_Bean?, position: Int) {
        when (item?.viewType) {
            Article -> {
                // Counts above 9999 are divided by 10000 with integer division and marked w, so
                // 23456 shows as 2w and 9999 shows as-is. Integer.parseInt throws
                // NumberFormatException for a non-numeric count. The dianzan icon shows the
                // fabulousarticle image when isFabulous is set.
                holder!!.addOnChildClickListener(R.id.anim_item_one)
                        .setText(R.id.item_title, item!!.item_title)
                        .setText(R.id.teacher_name, item.teacher_name)
                        .setText(R.id.message_number, if(Integer.parseInt(item.message_number)<=9999)item.message_number else (Integer.parseInt(item.message_number)/10000).toString()+"w")
                        .setText(R.id.zan_number, if(Integer.parseInt(item.zan_number)<=9999)item.zan_number else (Integer.parseInt(item.zan_number)/10000).toString()+"w")
                        .addOnChildClickListener(R.id.dianzan)
                        .addOnChildClickListener(R.id.pinglun)
                        .setImageRes(R.id.dianzan, if (item.isFabulous) R.mipmap.fabulousarticle else R.mipmap.unfabulousarticle)

                // The cover and the teacher avatar load through PicassoUtils, with defaultimg and
                // defaulthead as placeholders.
                PicassoUtils.loadfilletUrl(item.right_img_path, holder.getView(R.id.image_push) as ImageView, R.mipmap.defaultimg)
                PicassoUtils.loadNormalCropCircleUrl(item.teacher_img, holder.getView(R.id.teacher_head_img) as ImageView, R.mipmap.defaulthead)
            }

            LoadMore -> {

                // A new GifDrawable is decoded from R.mipmap.ti on every footer bind, even when
                // loadState does not show it.
                val app = Utils.getApp() as Application
                val res = app.resources
                val gifDrawable = GifDrawable(res, R.mipmap.ti)
                val gif: GifImageView = holder!!.getView(R.id.LoadImg) as GifImageView
                val moreText = holder.getView(R.id.exactly_Text) as TextView
                // loadState 0 means idle ("tap to load more"), 1 means loading and 2 means
                // finished. Any other value leaves the text and GIF as they were.
                when (item.loadState) {
                    0 -> {
                        moreText.text =  "点击加载更多"
                        gif.visibility = View.GONE
                    }

                    // Starting the drawable and attaching it makes the spinner animate while the
                    // next page loads.
                    1 -> {
                        moreText.text =  "正在加载..."
                        gif.visibility = View.VISIBLE
                        gifDrawable.start()
                        gif.setImageDrawable(gifDrawable)
                    }

                    2 -> {
                        moreText.text =  "加载完成"
                        gif.visibility = View.GONE
                        gifDrawable.stop()
                    }
                }


            }
            // The NoData footer only changes the text to an end-of-list message and does not touch
            // the GIF view.
            NoData -> {
                val nodataText = holder!!.getView(R.id.exactly_Text) as TextView
                nodataText.text =  "已经到底了~"
            }
        }
    }
}
