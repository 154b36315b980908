package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo

/**
 * MediaInfo is the only nullable field; check it before use, since the others default to empty or
 * zero.
 */
class DownloadingBean {
    var MediaInfo: AliyunDownloadMediaInfo? = null
    var VideoSize: String = ""
    var IsCheck: Int = 0
    var VideoName: String = ""
    var VideoState: Int = 0
    var DownloadProgress: Int = 0
    var Vid: String = ""
    var Img: String = ""
    var SeeString: String = ""

}
