/*
 * Holds one child entry's id, name, parent id and Code.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class ChildMealBean
{
    var id:String=""
    var name:String=""
    var parentid:String=""
    var Code:String=""
}
