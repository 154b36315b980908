/*
 * Holds a single list string, which is empty until a value is set.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean

class Questions {
    var list: String = ""
}
