/*
 * Holds a single popular-item name, empty by default.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

class PopularBean {
        var popularName: String = ""
}
