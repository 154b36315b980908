/*
 * Wraps one JPush IM Conversation, which stays null until it is assigned.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

import cn.jpush.im.android.api.model.Conversation

class messageBean {
    var conversation:Conversation?=null
}
