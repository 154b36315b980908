/*
 * Holds one father name and id alongside separate lists of child names, Boolean check flags and
 * child ids.
 */
package com.teldalin.caishiwangxiao.Bean

class Choose_bean_item {
    var father_name = ""
    var father_id = ""
    var child_name = arrayListOf<String>()
    var check_child = arrayListOf<Boolean>()
    var child_id = arrayListOf<String>()
}
