/*
 * Groups DownloadFileBean items under a name defaulting to 资料下载.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadFileBean

class Listg {
    var Name:String = "资料下载"
    var data:ArrayList<DownloadFileBean> = arrayListOf()
}
