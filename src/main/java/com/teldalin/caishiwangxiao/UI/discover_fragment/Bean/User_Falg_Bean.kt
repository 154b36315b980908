/*
 * Pairs a flag name with its id, both empty strings by default.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

class User_Falg_Bean {
    var Flag_name:String=""
    var id:String=""
}
