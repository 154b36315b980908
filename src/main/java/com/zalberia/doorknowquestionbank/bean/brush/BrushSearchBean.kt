/*
 * Mutable selectable entry, unchecked with viewType 1 by default; all its string fields start
 * empty.
 */
package com.zalberia.doorknowquestionbank.bean.brush

class BrushSearchBean {
    var checked=false
    var viewType=1


    var showName=""
    var fatherId=""
    var id=""
    var kaoshiid=""
    var defaultFlag=""
    var isFlag=""
    var kaoshi=""
}
