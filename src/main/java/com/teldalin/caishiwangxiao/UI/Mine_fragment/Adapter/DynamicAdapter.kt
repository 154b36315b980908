/*
 * Binds a list of activity notices about the user's comments. Rows of type 1 show who replied or
 * liked, when it happened, the reply text and the user's own content. A LoadNoMore.Exactly row
 * inflates an end-of-list layout and has no data bound to it. Type codes come from each bean's
 * viewType, so initLayout and convert must agree on the same constants.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.CurrencyView.LoadNoMore
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DynamicBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class DynamicAdapter(content: Context, data: List<DynamicBean>) : BaseAdapter<DynamicBean>(content, data) {

    override fun initLayout(type: Int): Int {
        when (type) {
            Comment_Fabulous -> {
                return R.layout.dynamic_item
            }
            // A fresh LoadNoMore is created only to read its Exactly code. That row gets a layout
            // here but no binding in convert.
            LoadNoMore().Exactly -> {
                return R.layout.exactly
            }
            else -> {
                return 0
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Only Comment_Fabulous rows get data; rows of any other type keep the inflated layout as it
     * is.
     */
    override fun convert(helper: BaseHolder?, item: DynamicBean?, position: Int) {
        when (item!!.viewType) {
            Comment_Fabulous -> {
                val headPath = item.UserImg
                // An empty avatar path skips loading entirely.
                if (headPath.isNotEmpty()) {
                    PicassoUtils.loadNormalCropCircleUrl(
                        headPath,
                        helper!!.getView(R.id.user_head) as ImageView,
                        R.mipmap.defaulthead
                    )
                }
                helper!!.setText(R.id.userName, item.UserInfoName)
                    .setText(R.id.timeView, GetTime(item.times))
                if (item.isComment) {
                    val yeck = ContextCompat.getColor(Utils.getApp(), R.color.yeck)
                    helper.setTextColor(R.id.Replytext, yeck)
                        .setText(R.id.Replytext, item.ReplyContent)
                }
                // This check runs after isComment, so a bean with both flags ends up showing the
                // like text in the fabulous color.
                if (item.isFabulous) {
                    val fabulousColor = ContextCompat.getColor(Utils.getApp(), R.color.ad_check)
                    helper.setTextColor(R.id.Replytext, fabulousColor)
                        .setText(R.id.Replytext, "赞了你的评论")
                }
                val contents = helper.getView(R.id.content) as TextView
                // The user's own content is hidden when empty and shown otherwise, and the text is
                // assigned in both cases.
                if (item.mineContent.isEmpty() || item.mineContent == null) {
                    contents.visibility = View.GONE
                } else {
                    contents.visibility = View.VISIBLE
                }
                contents.text = item.mineContent
            }
        }
    }

    /**
     * Parses the time string to milliseconds with TimeUtils' default pattern, then lets TimeFormat
     * produce the displayed text.
     */
    private fun GetTime(time: String): String {
        val date = TimeFormat(Utils.getApp(), TimeUtils.string2Millis(time))
        return date.time
    }

    val Comment_Fabulous = 1
}
