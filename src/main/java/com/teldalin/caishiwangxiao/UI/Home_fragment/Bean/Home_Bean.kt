/*
 * Holds one banner's id, image path, link path and type.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class Home_Bean
{
    var banner_id:String=""
    var banner_path:String=""
    var banner_linkpath:String=""
    var banner_type:String=""
}
