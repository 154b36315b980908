/*
 * Holds one entry with a name, a numeric id and an attached AliyunDownloadMediaInfo object.
 */
package com.teldalin.caishiwangxiao.Dialog.Bean

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo

/**
 * 类描述：清晰度的数据
 */
class definitionBean {
    var name: String = ""

    var id = 0
    var tag: AliyunDownloadMediaInfo = AliyunDownloadMediaInfo()
}
