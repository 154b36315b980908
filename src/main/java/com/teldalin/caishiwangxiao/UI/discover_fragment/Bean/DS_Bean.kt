/*
 * Holds one checkable named entry, with a view type defaulting to -1.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

class DS_Bean {
     var viewType = -1
    var TDS_name: String=""
    var TDS_check: Boolean = false
}
