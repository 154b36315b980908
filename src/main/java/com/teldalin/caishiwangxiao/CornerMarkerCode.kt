/*
 * Holds a mutable unread-message count, starting at zero.
 */
package com.teldalin.caishiwangxiao

class CornerMarkerCode {
   //未读消息数

    var unReadNumber = 0

}
