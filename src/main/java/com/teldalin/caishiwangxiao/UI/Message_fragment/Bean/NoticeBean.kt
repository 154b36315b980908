/*
 * One page of notices: a total count plus records. Each record's content is a string that callers
 * must parse again as JSON to read its fields.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

/**
 * 系统消息分页；content 是 JSON 文本（id、courseId、courseName …）
 */
class NoticeBean {
    var total: Int = 0
    var records: List<RecordsBean>? = null

    class RecordsBean {
        var id: String? = null
        /**
         * live_start / buy_suc / appointment_suc / default
         */
        var type: String? = null
        var typeName: String? = null
        var noticeBody: String? = null
        var createTime: String? = null
        var content: String? = null
    }
}
