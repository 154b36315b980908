/*
 * Carries the path and name of a finished download posted for playback.
 */
package com.teldalin.caishiwangxiao.receiver

/**
 *描述说明: 看视频下载后广播跳转
 */
class LookBean {
    var path:String=""
    var name:String=""
}
