/*
 * Holds the state of one tab-list entry: single or group chat id, conversation type, official
 * unread count, time and bottom text, a mute flag, the clicked position, and the related JPush IM
 * conversation list, message event and conversation.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation

/**
 * 该类为TabList的Bean
 */
class MessageFragmentBean {
    //接受信息的id
    var SingleID:Long?=null
    var GroupID:Long?=null

    var OfficailUnread:Int=0

    //会话类型
    var ItemMessageType: ConversationType?=null
    var OfficailTime:String = ""
    var OfficailBottomText:String = ""
    var UserAppKey:String = ""//用户唯一标识
    var viewType:Int=0//标记当前的状态
    var jinyan=false//是否禁言
    var list:List<Conversation> = mutableListOf()
    //点击的位置
    var position:Int=0
    //是否归位
    var IsReturn=false
    var event:MessageEvent?=null
    var evention:Conversation?=null
}
