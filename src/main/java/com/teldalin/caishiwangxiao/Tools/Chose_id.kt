/*
 * Holds one mutable string field, id_class, which starts empty.
 */
package com.teldalin.caishiwangxiao.Tools

class Chose_id {
    var id_class=""
}
