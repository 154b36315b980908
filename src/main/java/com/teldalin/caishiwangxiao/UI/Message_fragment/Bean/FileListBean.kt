/*
 * Response with a code and a nullable list of categories, each with an id, a name and a flag
 * saying whether it has children.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

/**
 * Data categories of a group; a category with children opens the next level.
 */
class FileListBean {
    var code: Int = 0
    var `object`: List<ObjectBean>? = null

    class ObjectBean {
        var id: String? = null
        var name: String? = null
        var hasChildren: Boolean = false
    }
}
