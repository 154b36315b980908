/*
 * Holds one mutable user name string, which starts out empty.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

class Bean_bus {
    var name_user: String = ""
}
