/*
 * Holds an item id, a name and an item_now flag, which are empty or false by default.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class top_dialog_bean {
    var item_now=false
    var item_id=""
    var item_name=""
}
