/*
 * Bundles a file list item, its stored file info, a view type, a state code, the file type and the
 * path for one download row.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

import com.teldalin.caishiwangxiao.DataBaseSqlLite.FileInfoBean
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.FileListBean

class DownloadFileBean {
    var Bean: FileListBean.ObjectBean = FileListBean.ObjectBean()
    var viewType = 0
    var info:FileInfoBean = FileInfoBean()
    @JvmField var state: Int = 0
    fun getState() = state
    fun setState(v: Int) { state = v }
    var filetype: String = ""
    var path: String = ""
}
