/*
 * Holds a name and a checked flag, defaulting to empty and false.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class erroe_bean_top {
    var error_top_name = ""
    var check_error = false
}
