/*
 * Enters the live room's chat room when the fragment is initialized, replays the room's stored
 * messages into the list and sends the user's typed texts. enterChatRoom delivers a Conversation
 * asynchronously, and sending is refused until it arrives. After that, both the replayed history
 * and newly sent messages go through addMessage, which appends to the adapter and scrolls to the
 * end. The room is left again in onDestroy.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.RequestCallback
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message

import com.teldalin.caishiwangxiao.CurrencyView.Adapter.ChatRoomAdapter
import com.teldalin.caishiwangxiao.CurrencyView.Bean.ChatRoomBean
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.BaseFragment

/**
 * 聊天室
 * The live room's JMessage chat room (Push_Bean.chatRoomId of the host BroadChatRoomActivity):
 * its messages in ChatRoomAdapter and a text input. A sent text carries the user's nickname,
 * avatar and IM type as extras, which ChatRoomAdapter reads for received messages.
 */
class ChatFragment : BaseFragment() {

    /**
     * Created on first use in initialize, which needs the fragment attached, since context!!
     * throws otherwise.
     */
    private val mAdapter by lazy { ChatRoomAdapter(context!!, ArrayList<ChatRoomBean>()) }
    /**
     * Stays null until enterChatRoom succeeds; the send button checks it before sending.
     */
    private var conversation: Conversation? = null
    /**
     * Stays 0 until initialize reads it from the host activity; onDestroy leaves this id.
     */
    private var roomId = 0L
    private lateinit var recycle: RecyclerView

    override fun initLayout(): Int {
        return R.layout.chat_room_fragment
    }

    override fun initialize() {
        recycle = requireView().findViewById(R.id.ChatRoomRecycle)
        // The recycler gets its layout manager and adapter before the room is entered, because the
        // enter callback's addMessage scrolls recycle.
        recycle.layoutManager = LinearLayoutManager(context)
        recycle.adapter = mAdapter
        // The cast fails if the fragment is attached to any other activity.
        roomId = (activity as BroadChatRoomActivity).Push_Bean.chatRoomId
        ChatRoomManager.enterChatRoom(roomId, object : RequestCallback<Conversation>() {
            override fun gotResult(responseCode: Int, responseMessage: String?, result: Conversation?) {
                // A response code of 0 with a Conversation counts as success; anything else only
                // shows a toast and leaves conversation null.
                if (responseCode != 0 || result == null) {
                    ToastTool.show("进入聊天室失败")
                    return
                }
                conversation = result
                // The stored history is added one message at a time, each scrolling the list to
                // its end.
                for (message in result.allMessage) addMessage(message)
            }
        })
        val input = requireView().findViewById<EditText>(R.id.ChatRoomInput)
        requireView().findViewById<TextView>(R.id.ChatRoomSend).setOnClickListener {
            // Input is trimmed, so text made only of spaces is ignored.
            val text = input.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            if (conversation == null) {
                ToastTool.show("正在进入聊天室")
                return@setOnClickListener
            }
            val content = TextContent(text)
            // The extras come from Tool_Data with "" as the default, so a message is sent even
            // without a saved profile.
            content.setStringExtra("nickname", Tool_Data.getInstance().get(context, "nickName", ""))
            content.setStringExtra("headerUrl", Tool_Data.getInstance().get(context, "headUrl", ""))
            content.setStringExtra("userImType", Tool_Data.getInstance().get(context, "UserImType", ""))
            val message = conversation!!.createSendMessage(content)
            JMessageClient.sendMessage(message)
            // The message is shown right after sendMessage is called, without waiting for the send
            // result.
            addMessage(message)
            input.setText("")
        }
    }

    private fun addMessage(message: Message) {
        val bean = ChatRoomBean()
        bean.message = message
        mAdapter.addItem(bean)
        // Scrolls to the last index, for example to position 4 once there are five items.
        recycle.scrollToPosition(mAdapter.itemCount - 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also runs when entering failed; roomId is still the id that was tried.
        ChatRoomManager.leaveChatRoom(roomId, null)
    }
}
