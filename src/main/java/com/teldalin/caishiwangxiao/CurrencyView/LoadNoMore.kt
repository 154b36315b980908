/*
 * Class with one read-only Int, Exactly, fixed at 999 for every instance.
 */
package com.teldalin.caishiwangxiao.CurrencyView

class LoadNoMore {
    val Exactly = 999;
}
