/*
 * Lists the user's chat groups. initialize wires the notice row and the adapter, then
 * getConversation requests one page of conversations. handlerRespSuccess maps each record to a
 * GroupBean and hands the list to setNewData. A RefreshMessageList event repeats the request on
 * the main thread, and tapping a row opens GroupInfoActivity for that group.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.content.Context
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.RefreshMessageList
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.GroupBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.BaseHolder
import kotlinx.android.synthetic.main.message_fragment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 消息 tab：助手通知（OfficailActivity）在上，下面是用户所在的群（点击看群资料）
 */
class Message_fragment : BaseFragment() {

    private val ConversationCode = 1030100
    /**
     * Created lazily on first use in initialize; this needs the fragment attached, because of
     * context!!.
     */
    private val mAdapter: MessageAdapter by lazy { MessageAdapter(context!!, ArrayList()) }

    override fun initLayout(): Int {
        return R.layout.message_fragment
    }

    override fun usedEventBus(): Boolean {
        return true
    }

    override fun initialize() {
        OfficailItem.setOnClickListener { OfficailActivity.start(context!!) }
        MessageRecycle.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val bean = mAdapter.getItem(position)
                // messageCode must hold a number, since it is converted with toLong; an empty or
                // non-numeric jmGroupId throws here.
                GroupInfoActivity.start(context!!, bean.messageCode.toLong(), bean.messageName)
            }
        })
        getConversation()
    }

    private fun getConversation() {
        val params = HashMap<String, String>()
        params["currentPage"] = "1"
        // A single page of 999 is requested, so any conversations beyond that are not listed.
        params["pageSize"] = "999"
        GETParams(context, ConversationCode, "https://api.school.example/v3/api/chat/message/conversation/list", ConversationCode, params, false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == ConversationCode) {
            // getJSONObject and getJSONArray throw if object or records is missing; inside each
            // record, optString turns missing fields into empty strings.
            val records = JSONObject(response).getJSONObject("object").getJSONArray("records")
            val list = ArrayList<GroupBean>()
            for (i in 0 until records.length()) {
                val obj = records.getJSONObject(i)
                list.add(GroupBean().apply {
                    messageID = obj.optString("id")
                    messageCode = obj.optString("jmGroupId")
                    messageName = obj.optString("name")
                })
            }
            mAdapter.setNewData(list)
        }
    }

    //购买成功后会话列表可能多了群
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun RefreshList(bus: RefreshMessageList) {
        // Each event re-runs the full request, and the reply reaches the list through
        // handlerRespSuccess.
        getConversation()
    }

    class MessageAdapter(context: Context, data: List<GroupBean>) : BaseAdapter<GroupBean>(context, data) {
        override fun initLayout(viewType: Int): Int {
            return R.layout.message_fragment_item
        }

        override fun convert(holder: BaseHolder?, item: GroupBean?, position: Int) {
            holder!!.setText(R.id.MessageName, item!!.messageName)
        }
    }
}
