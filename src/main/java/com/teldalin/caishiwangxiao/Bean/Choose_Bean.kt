/*
 * Mutable holder for a view type number plus father and child name strings.
 */
package com.teldalin.caishiwangxiao.Bean

class Choose_Bean {
    var viewType =0
    var fathername = ""
    var childname= ""
}
