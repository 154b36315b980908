/*
 * Mutable holder for a position and a code, defaulting to 0 and "".
 */
package com.teldalin.caishiwangxiao.Tools

class LoginWeChatBus {
    var postion: Int = 0
    var code: String = ""
}
