/*
 * Wraps a single nullable AliyunDownloadMediaInfo, which stays null until assigned.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo

class MediaInfobus {
    var info:AliyunDownloadMediaInfo? = null
}
