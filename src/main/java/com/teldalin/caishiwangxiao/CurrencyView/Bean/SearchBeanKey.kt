/*
 * Holds a search key string, empty by default, with plain accessors.
 */
package com.teldalin.caishiwangxiao.CurrencyView.Bean

class SearchBeanKey {
    var keys=""
        get()=field
        set(value) {
            field=value
        }
}
