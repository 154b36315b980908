/*
 * Holds a classroom entry's name, check state and ids; classRoomId reads and writes ClassRoomId.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class Broad_Bean
{
    var father_item_name:String=""
    @JvmField var ClassRoomId:String=""
    var classRoomId: String get() = ClassRoomId; set(v) { ClassRoomId = v }
    var father_item_check:Boolean=false
    var classid:String=""
}
