/*
 * Carries a single address id string, which is empty until set.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

class UpdataAddressOrder {
    var addressId = ""
}
