/*
 * Describes one video in the downloading list: its media info, size, check flag, state, progress,
 * id, image and display text.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo

class DownloadingBean {
    var mediaInfo: AliyunDownloadMediaInfo? = null
    var videoSize: String = ""
    var IsCheck: Int = 0
    /**
     * Each lowercase property only forwards to its capitalized twin, so the two names always hold
     * the same value.
     */
    var isCheck: Int get() = IsCheck; set(v) { IsCheck = v }
    @JvmField var VideoName: String = ""
    var videoName: String get() = VideoName; set(v) { VideoName = v }
    var videoState: Int = 0
    @JvmField var DownloadProgress: Int = 0
    var downloadProgress: Int get() = DownloadProgress; set(v) { DownloadProgress = v }
    @JvmField var Vid: String = ""
    var vid: String get() = Vid; set(v) { Vid = v }
    @JvmField var Img: String = ""
    var img: String get() = Img; set(v) { Img = v }
    var SeeString: String = ""

}
