/*
 * Carries a classroom's name and id, three independent broad_item_Bean lists and two Int
 * positions, all starting empty or zero.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

import java.util.ArrayList

class ChangeBean
{
    var showName:String=""
    var ClassRoomId:String=""
    var broad_item_Bean:ArrayList<broad_item_Bean> =ArrayList()
    var buyBean:ArrayList<broad_item_Bean> =ArrayList()
    var parentPosition:Int=0
    var vediopos:Int=0
    var allData:ArrayList<broad_item_Bean> =ArrayList()
}
