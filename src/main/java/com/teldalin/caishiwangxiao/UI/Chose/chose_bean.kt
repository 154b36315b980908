/*
 * Event payload carrying the selected group index, child index and child id.
 */
package com.teldalin.caishiwangxiao.UI.Chose

class chose_bean {
    var now = 0
    var now_item = 0
    var learn_id = ""
}
