/*
 * Binds GroupBean rows to either a group entry or a one-to-one chat entry, chosen by the bean's
 * own viewType. convert sets the right-hand action icon and label for that kind. It loads the
 * avatar rounded through PicassoUtils only when messageavatar is non-empty, and sets the name on
 * every row.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.GroupBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class ChatListAdapter(context: Context, data: List<GroupBean>) : BaseAdapter<GroupBean>(context, data) {

    /**
     * These are compared with GroupBean.viewType, so a bean must carry 0 or 1 to get an action
     * icon and label.
     */
    val Group = 0
    val Single = 1

    /**
     * Both kinds share one layout and differ only in what convert writes into it.
     */
    override fun initLayout(viewType: Int): Int {
        return R.layout.study_message_list
    }

    override fun getItemViewType(position: Int): Int {
        return   getItem(position).viewType

    }
    override fun convert(holder: BaseHolder?, item: GroupBean?, position: Int) {
        // For example, viewType 1 gets the send-message icon, the "发消息" label and R.mipmap.img_i
        // passed to the loader; any other value only gets its name.
        if (item!!.viewType==Group){
            holder!!.setImageRes(R.id.rightimg,R.mipmap.joingroup)
                .setText(R.id.righttext,"进群")
            if (item.messageavatar.length>0){
                PicassoUtils.loadfilletUrl(item.messageavatar,holder!!.getView(R.id.ListImg) as ImageView, R.mipmap.groupchat)
            }
        }else if (item.viewType==Single){
            holder!!.setImageRes(R.id.rightimg,R.mipmap.gosendmessage)
                .setText(R.id.righttext,"发消息")
            if (item.messageavatar.length>0){
                PicassoUtils.loadfilletUrl(item.messageavatar,holder!!.getView(R.id.ListImg) as ImageView, R.mipmap.img_i)
            }
        }
        holder!!.setText(R.id.ListName,item.messageName)
    }
}
