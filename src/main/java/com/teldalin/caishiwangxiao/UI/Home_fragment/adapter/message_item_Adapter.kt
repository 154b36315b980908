/*
 * Binds each details_Bean comment into the message_line_item row: author name and avatar, time,
 * like count and icon, body, and up to two reply previews with a total-replies line. convert
 * stores the holder it receives in a field and registers the like icon, body and moreComment as
 * child-click targets. On each bind it calls GET with the item's authorId appended to a request
 * path. Every preview view is set to VISIBLE or GONE on each bind, so a reused row shows only the
 * current item's replies.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.bamUI.BamImageView
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class message_item_Adapter(context: Context, data: MutableList<details_Bean>) : BaseAdapter<details_Bean>(context, data) {
    private var holder: BaseHolder? = null
    private var context = context
    private val GetUserSimpleInfo = 100011
    private val GetUserSimpleInfo_Two = 100012
    private val GetUserSimpleInfo_Three = 100013

    override fun initLayout(viewType: Int): Int {
        return R.layout.message_line_item
    }

    override fun convert(holder: BaseHolder?, item: details_Bean?, position: Int) {
        this.holder = holder
        (holder!!.getView<BamImageView>(R.id.user_img)).closeSuperb()
        (holder!!.getView<BamImageView>(R.id.zan_im)).closeSuperb()
        holder!!.addOnChildClickListener(R.id.zan_im)
        holder!!.addOnChildClickListener(R.id.user_replay)
            .addOnChildClickListener(R.id.moreComment)
        // zan_or true shows zan_aready; false shows zan_line.
        holder.setImageRes(R.id.zan_im, if (item!!.zan_or) R.mipmap.zan_aready else R.mipmap.zan_line)
        holder.setText(R.id.user_name, item.user_name)
        // GetUserSimpleInfo is passed in both id positions, and the path ends with this item's
        // authorId, so the call repeats for every row that is bound.
        GET(
            context,
            GetUserSimpleInfo,
            "https://api.school.example/v3/api/sys/user/detail/simple/" + item.authorId,
            GetUserSimpleInfo,
            false
        )
        holder.setText(R.id.message_time, item.message_time)
            .setText(R.id.zan_number, item.z_number)
            .setText(R.id.user_replay, item.message_body)


        // Each reply preview is shown only when its text is non-empty; huifu_one fills u_n and
        // huifu_two fills u_b.
        if (item.huifu_one != "") {
            holder.setText(R.id.u_n, item.huifu_one + "")
            (holder.getView<TextView>(R.id.u_n)).visibility = View.VISIBLE
        } else {
            (holder.getView<TextView>(R.id.u_n)).visibility = View.GONE
        }


        if (item.huifu_two != "") {
            holder.setText(R.id.u_b, item.huifu_two + "")
            (holder.getView<TextView>(R.id.u_b)).visibility = View.VISIBLE
        } else {
            (holder.getView<TextView>(R.id.u_b)).visibility = View.GONE
        }

        // The total line needs all_item plus both previews. With all_item "5" and both replies
        // present it reads "共5条回复消息"; if either preview is missing, it is hidden along with
        // more_img.
        if (item.all_item != ""&&item.huifu_one.isNotEmpty()&&item.huifu_two.isNotEmpty()) {
            holder.setText(R.id.item_all, "共" + item.all_item + "条回复消息")
            (holder.getView<TextView>(R.id.item_all)).visibility = View.VISIBLE
            (holder.getView<ImageView>(R.id.more_img)).visibility = View.VISIBLE
        } else {
            (holder.getView<TextView>(R.id.item_all)).visibility = View.GONE
            (holder.getView<ImageView>(R.id.more_img)).visibility = View.GONE
        }

        //隐藏前排留言
        if (item.huifu_one == "" && item.huifu_two == "") {
            (holder.getView<LinearLayout>(R.id.bk) as LinearLayout).visibility = View.GONE
        } else {
            (holder.getView<LinearLayout>(R.id.bk) as LinearLayout).visibility = View.VISIBLE
        }
        // The avatar passes teacher_head to PicassoUtils as its placeholder resource.
        val img = item.user_img
        val imagetemp = holder.getView<View>(R.id.user_img) as ImageView
        PicassoUtils.loadNormalCropCircleUrl(img, imagetemp, R.mipmap.teacher_head)

    }

    /**
     * dp 转 px
     */
    private fun dip2px(context: Context, dipValue: Float): Int {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.displayMetrics).toInt()
    }
}
