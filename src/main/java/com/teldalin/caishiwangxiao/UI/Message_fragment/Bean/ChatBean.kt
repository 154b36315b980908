/*
 * One chat row: layout type, item kind, the underlying message, an upload flag, the conversation
 * type and the sender's user type.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.model.Message

/**
 * 聊天列表的一行：viewType 选布局（ChatAdapter 的 TEXT_SEND …），itemType 为 99 时是撤回提示
 */
class ChatBean {
    var viewType: Int = 0
    var itemType: Int = 0
    var message: Message? = null
    /**
     * 已发送完成（不再显示进度）
     */
    var upload: Boolean = false
    var targetType: ConversationType? = null
    var userType: String? = null
}
