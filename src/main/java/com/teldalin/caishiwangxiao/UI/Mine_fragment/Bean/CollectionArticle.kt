/*
 * Holds one page of collected articles: paging counters, a list of records that each wrap the
 * collected item in a nested source model, and the sort orders applied. Every field is mutable and
 * starts at zero, false or null, so a field that is never set keeps that default.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

class CollectionArticle {
    var total = 0
    var size = 0
    var current = 0
    var isSearchCount = false
    var pages = 0
    /**
     * Null until assigned, so readers must handle both null and an empty list.
     */
    var records: List<RecordsBean>? = null
    var orders: List<OrdersBean>? = null

    class RecordsBean {
        var id: String? = null
        var createTime: String? = null
        var modifyTime: String? = null
        var createBy: String? = null
        var collectionSourceType: String? = null
        var collectionSourceId: String? = null
        var authorId: String? = null
        /**
         * Kotlin names the accessors of is-prefixed Booleans isStatus() and setStatus(), which
         * matters to anything mapping fields by accessor name.
         */
        var isStatus = false
        /**
         * Typed Any?, so callers must check the runtime type before treating these as text.
         */
        var authorName: Any? = null
        var sourceName: Any? = null
        var sourceModel: SourceModelBean? = null

        class SourceModelBean {
            var id: String? = null
            var createTime: String? = null
            var modifyTime: String? = null
            var createBy: String? = null
            var type: Any? = null
            var esKeys: String? = null
            var title: String? = null
            var content: String? = null
            var images: String? = null
            var releaseTime: Any? = null
            var authorId: String? = null
            var contentTypeId: String? = null
            var articleMapping: Any? = null
            var sort = 0
            var industryId: String? = null
            var studentIdeaId: String? = null
            var constructionType = 0
            var link: Any? = null
            var level = 0
            var recommends: String? = null
            var labels: Any? = null
            var labelModels: Any? = null
            var studentIdea: Any? = null
            var author: Any? = null
            var articleType: Any? = null
            var recommendList: Any? = null
            var likeCount: Any? = null
            var userLike: Any? = null
            var comment: Any? = null
            /**
             * A list form of the images string above; this class does not keep the two in sync.
             */
            var imagesArray: List<String>? = null
        }
    }

    class OrdersBean {
        var column: String? = null
        var isAsc = false
    }
}
