/*
 * Plain holder for paged comment JSON: total counts the whole set while records holds one page,
 * and each record nests a ReplyBean of the same total/records shape for its replies.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

/**
 * One page of an article's comments, each with its first replies.
 */
class ArticleCommentBean {
    var total: Int = 0
    var records: List<RecordsBean>? = null

    class RecordsBean {
        var id: String? = null
        var authorId: String? = null
        var createTime: String? = null
        var content: String? = null
        var likeCount: Int = 0
        var userLike: Boolean = false
        var comment: ReplyBean? = null
    }

    class ReplyBean {
        var total: Int = 0
        var records: List<RecordsBean>? = null
    }
}
