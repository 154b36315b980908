/*
 * Binds each ListBean to a notice_item row: an image loaded from IMG with loadfilletUrl, the
 * sender name, the NoticeTime string converted to milliseconds and formatted by TimeFormat, and
 * the notice body run through HtmlUtils.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter

import android.content.Context
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.html.HtmlUtils
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.ListBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class NoticeAdapter(context: Context, data: List<ListBean>) : BaseAdapter<ListBean>(context,data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.notice_item
    }

    override fun convert(holder: BaseHolder?, item: ListBean?, position: Int) {
        // Both holder and item are asserted non-null with !!, so a null from the base adapter
        // throws here before anything is bound.
        PicassoUtils.loadfilletUrl(item!!.IMG,holder!!.getView(R.id.header),R.mipmap.img_i)
            holder.setText(R.id.sendnoticename,item.SendNoticeName)
            .setText(R.id.sendnoticetime,TimeFormat(Utils.getApp(),TimeUtils.string2Millis(item.NoticeTime)).time)
         val view:TextView = holder.getView(R.id.noticebody)
        // The TextView itself is passed to HtmlUtils along with the body text, and the value it
        // returns becomes the view's text.
        view.text= HtmlUtils.getHtml(Utils.getApp(),view,item.NoticeBody)
    }
}
