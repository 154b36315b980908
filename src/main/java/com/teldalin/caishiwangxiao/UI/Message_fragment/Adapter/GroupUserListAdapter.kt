/*
 * Binds a grouped member list in which each GroupListBean row is either a section title or a
 * member entry, chosen by its viewType. getItemViewType passes that value through, initLayout
 * turns it into the listtile or useritem layout, and convert fills the matching views: the title
 * text, or the avatar, name and a role label.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.GroupListBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseHolder

class GroupUserListAdapter(context: Context, data: List<GroupListBean>) : BaseAdapter<GroupListBean>(context, data) {
    val titleView = 1
    val ContentView = 2
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun initLayout(viewType: Int): Int {
        if (viewType == this.titleView) {
            return R.layout.listtile
        } else if (viewType == this.ContentView) {
            return R.layout.useritem
        }
        // Any viewType other than 1 or 2 gets layout id 0.
        return 0
    }

    override fun convert(helper: BaseHolder?, item: GroupListBean?, position: Int) {
        if (item!!.viewType == this.titleView) {
            helper!!.setText(R.id.title, item.titleText)
        } else if (item.viewType == this.ContentView) {
            PicassoUtils.loadfilletUrl(item.listImg, helper!!.getView(R.id.header), R.mipmap.defaultchat)
            helper.setText(R.id.name, item.listName)
            // Roles "0" and "1" show the label with one fixed text, "4" shows it with another, and
            // "3" hides it.
            when (item.role) {
                "0", "1" -> {
                    (helper.getView<TextView>(R.id.role)).visibility= View.VISIBLE
                    helper.setText(R.id.role, "管理员")
                }
                "3" -> (helper.getView<TextView>(R.id.role)).visibility= View.GONE
                "4" -> {
                    (helper.getView<TextView>(R.id.role)).visibility= View.VISIBLE
                    helper.setText(R.id.role, "老师")
                }
            }
        }
    }
}
