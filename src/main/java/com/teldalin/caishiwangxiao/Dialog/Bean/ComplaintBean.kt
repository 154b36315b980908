/*
 * Holds one selectable option: its display name and whether it is checked.
 */
package com.teldalin.caishiwangxiao.Dialog.Bean

class ComplaintBean {
    var optionName = ""
    var IsCheck = false
}
