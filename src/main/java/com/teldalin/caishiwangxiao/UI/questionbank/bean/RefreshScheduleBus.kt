/*
 * Carries one flag, isNew, which starts as true.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean

class RefreshScheduleBus {
    var isNew = true

}
