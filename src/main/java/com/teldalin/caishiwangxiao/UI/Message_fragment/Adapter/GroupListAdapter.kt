/*
 * Binds each GroupListBean to one groupuser row: listName goes to the nickname text and listImg is
 * loaded into the head image, with the defaultchat mipmap passed along.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.GroupListBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class GroupListAdapter (context: Context, data: List<GroupListBean>) : BaseAdapter<GroupListBean>(context, data) {


    override fun initLayout(viewType: Int): Int {

        return R.layout.groupuser
    }

    override fun convert(helper: BaseHolder?, item: GroupListBean?, position: Int) {
        // Holder and item are force-unwrapped, so a null for either throws NullPointerException.
        helper!!.setText(R.id.NickName, item!!.listName)
        PicassoUtils.loadfilletUrl(item!!.listImg, helper!!.getView<ImageView>(R.id.headimg),R.mipmap.defaultchat)
    }
}
