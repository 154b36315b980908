/*
 * Holds one page of article results, with paging counters, sort flags and the list of articles in
 * content. Each ContentBean carries one article's text fields, author, labels, comment data and
 * two per-article flags. All classes are plain mutable holders with defaults and no behavior, so
 * they can be filled field by field.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment.Bean

class ArticleBean {

    var aggregations: Any? = null
    var isFirst: Boolean = false
    var isEmpty: Boolean = false
    var isLast: Boolean = false
    var maxScore: String? = null
    var number: Int = 0
    var numberOfElements: Int = 0
    var pageable: PageableBean? = null
    var scrollId: Any? = null
    var size: Int = 0
    /**
     * SortBeanX has the same three flags as PageableBean.SortBean but is a separate type, so
     * values cannot be passed between the two.
     */
    var sort: SortBeanX? = null
    var totalElements: Int = 0
    var totalPages: Int = 0
    var facets: List<*>? = null
    var content: List<ContentBean>? = null

    class PageableBean {

        var offset: Int = 0
        var pageNumber: Int = 0
        var pageSize: Int = 0
        var isPaged: Boolean = false
        var sort: SortBean? = null
        var isUnpaged: Boolean = false

        class SortBean {

            var isEmpty: Boolean = false
            var isSorted: Boolean = false
            var isUnsorted: Boolean = false
        }
    }

    class SortBeanX {

        var isEmpty: Boolean = false
        var isSorted: Boolean = false
        var isUnsorted: Boolean = false
    }

    class ContentBean {

        @JvmField var IsCollection: Boolean = false
        fun getIsCollection() = IsCollection
        fun setIsCollection(v: Boolean) { IsCollection = v }
        @JvmField var IsFabulous: Boolean = false
        fun getIsFabulous() = IsFabulous
        fun setIsFabulous(v: Boolean) { IsFabulous = v }
        var authorId: String? = null
        var constructionType: Int = 0
        var content: String? = null
        var contentType: String? = null
        var createTime: Long = 0
        var esKeys: String? = null
        var id: String? = null
        var images: String? = null
        var industryId: Any? = null
        var level: Int = 0
        var link: Any? = null
        var modifyTime: Any? = null
        var recommends: String? = null
        var sort: Int = 0
        var studentIdeaId: Any? = null
        var title: String? = null
        @JvmField var AllCommentCount: Int = 0
        fun getAllCommentCount() = AllCommentCount
        fun setAllCommentCount(v: Int) { AllCommentCount = v }
        @JvmField var ArrFabulousCount: Int = 0
        fun getArrFabulousCount() = ArrFabulousCount
        fun setArrFabulousCount(v: Int) { ArrFabulousCount = v }
        /**
         * CommentBean is non-null and starts as a new ArticleCommentBean.
         */
        var CommentBean: ArticleCommentBean = ArticleCommentBean()
        /**
         * author also starts as an empty AuthorBean, but it is nullable, so it can still be set to
         * null later.
         */
        var author: AuthorBean? = AuthorBean()
        var labels: List<LabelsBean>? = null

        class LabelsBean {

            var id: String? = null
            var name: String? = null
        }

        class AuthorBean {

            var birthday: Any? = null
            var email: Any? = null
            /**
             * headerUrl is non-null and starts empty, unlike the other author fields, which
             * default to null.
             */
            var headerUrl: String = ""
            var id: String? = null
            var mobile: Any? = null
            var name: String? = null
            var nickname: String? = null
            var sex: String? = null
            var userType: String? = null
        }
    }
}
