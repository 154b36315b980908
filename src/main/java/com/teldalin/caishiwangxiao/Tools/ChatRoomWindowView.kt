/*
 * Live-room variant of ChatView that only changes the label and can be hidden.
 */
package com.teldalin.caishiwangxiao.Tools

import android.annotation.SuppressLint
import android.content.Context

/**
 * Floating "作业" button of the live room; hidden while the player is full screen.
 */
@SuppressLint("ViewConstructor")
class ChatRoomWindowView(context: Context) : ChatView(context, "作业") {

    fun setVisibility(visible: Boolean) {
        // GONE also frees the button's layout space, unlike INVISIBLE.
        visibility = if (visible) VISIBLE else GONE
    }
}
