package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * Mutable holder of one entry's type, view type, message details and member counts. Every field
 * has a default, so the empty constructor gives a usable object.
 */
class GroupBean(){

    var type: Int = 0
    var viewType: Int =-1
    var messageID: String=""
    var messageName: String=""
    var name: String=""
    var messageCode: String=""
    var messageavatar: String=""
    /**
     * Counts are strings, so parse them before comparing.
     */
    var maxMemberCount: String=""
    var currentMemberCount: String=""
    var isMemberAdd = true
}
