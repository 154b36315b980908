/*
 * Binds each NoticeBean.RecordsBean to an officail_notice_item row with the formatted createTime,
 * the type name, the body and an action button. The button's label or visibility is chosen from
 * the record's type string. Its clicks are registered as child clicks through the holder, so the
 * hosting screen handles them.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.bamUI.BamButton
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.NoticeBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class OfficailNoticeAdapter(context: Context, data: List<NoticeBean.RecordsBean>) :
    BaseAdapter<NoticeBean.RecordsBean>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.officail_notice_item
    }

    override fun convert(holder: BaseHolder?, item: NoticeBean.RecordsBean?, position: Int) {
        // Recycling is turned off for every row, so a holder never keeps a button label or GONE
        // visibility left over from another record.
        holder!!.setIsRecyclable(false)
        holder.addOnChildClickListener((R.id.button))
        val button:BamButton=holder.getView(R.id.button)
        val cardView:BamLinearLayout=holder.getView(R.id.notice_card)
        cardView.closeSuperb()
        val app = Utils.getApp()
        holder.setText(R.id.notice_time,TimeFormat(app,TimeUtils.string2Millis(item!!.createTime)).time)
        button.closeSuperb()

        // Only buy_suc and live_start keep the button and set its label. appointment_suc, default
        // and any unknown type hide it, and no branch makes it visible again.
        when(item.type){
            "buy_suc"->{
                //购买成功
                button.text="去学习"
            }
            "appointment_suc"->{
                //预约成功
                button.visibility=View.GONE
            }
            "live_start"->{
                //直播开始
                button.text="进入直播间"
            }
            "default"->{
                //默认
                button.visibility=View.GONE
            }
            else->{
                button.visibility=View.GONE
            }
        }
        // typeName and noticeBody are asserted non-null, so a record missing either throws here.
        holder.setText(R.id.noticTitle,item.typeName!!)
            .setText(R.id.noticebody,item.noticeBody!!)
    }
}
