package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

/**
 * Holds only a name; every instance defaults to an empty string.
 */
class PopularBean {
        @JvmField var PopularName: String = ""
        var popularName: String get() = PopularName; set(v) { PopularName = v }
}
