/*
 * Carries a single LoginOut flag, which is false until set.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

class LoginOutBean {
    var LoginOut:Boolean = false
}
