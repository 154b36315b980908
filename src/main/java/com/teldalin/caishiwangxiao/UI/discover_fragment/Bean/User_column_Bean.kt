/*
 * Holds a column name and checked state; Column_name and set_check write the same fields.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

class User_column_Bean {
    @JvmField var column_name:String=""
    var Column_name: String get() = column_name; set(v) { column_name = v }
    @JvmField var is_check:Boolean=false
    fun set_check(v: Boolean) { is_check = v }
}
