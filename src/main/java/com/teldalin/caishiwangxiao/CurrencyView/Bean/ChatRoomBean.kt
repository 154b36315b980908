/*
 * Per-row state for the chat-room list: the raw message, plus the body, name and role that the
 * adapter fills in while it binds.
 */
package com.teldalin.caishiwangxiao.CurrencyView.Bean

import cn.jpush.im.android.api.model.Message

import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.UserType

class ChatRoomBean {
    //文字
    //0我发送的信息
    //1收到的信息
    val mineSendText=0
    val reciverText=1

    var viewType =-1

    var message: Message? =null

        get() = field

    var body = ""
        get() = field

    //user昵称
    var name=""
    //userImg
    var img=""

    //user身份
    var userType= UserType.member
        get()=field

}
