/*
 * Response envelope for a course package's filters: code and message at the top, then object
 * holding the tag list and the courses. Every field is nullable or defaults to zero.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

/**
 * Tag codes and courses of a course package: tags without parentId are group headers, a course
 * lists its tag codes comma-separated in tagCode.
 */
class TagCodeBean {
    var code: Int = 0
    var message: Any? = null
    /**
     * Backticks let the field keep the name object, which is a Kotlin keyword.
     */
    var `object`: ObjectBean? = null

    class ObjectBean {
        var tagCodes: List<TagCodesBean>? = null
        var course: List<CourseBean>? = null

        class TagCodesBean {
            var id: String? = null
            var code: String? = null
            var parentId: String? = null
            var name: String? = null
            /**
             * 1 = checked by the user; not sent by the server
             */
            var checkState: Int = 0
        }

        class CourseBean {
            var id: String? = null
            var tagCode: String? = null
            var price: Double = 0.0
            var name: String? = null
            var introduction: String? = null
            var detailsDesc: String? = null
            var soldCount: Int = 0
            var icon: String? = null
        }
    }
}
