package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

/**
 * is_check starts false, so a new column is unchecked by default.
 */
class User_column_Bean {
    var column_name:String=""
    var is_check:Boolean=false
}
