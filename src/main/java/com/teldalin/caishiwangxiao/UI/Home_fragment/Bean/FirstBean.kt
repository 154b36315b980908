/*
 * Wraps a single ChangeBean, created empty when FirstBean is constructed.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class FirstBean
{
    var ChangeBean:ChangeBean=ChangeBean()
}
