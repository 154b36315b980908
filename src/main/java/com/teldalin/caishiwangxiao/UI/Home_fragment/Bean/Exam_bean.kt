/*
 * Pairs an ArticleBean.ContentBean model with an item name and an Int viewType.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean

class Exam_bean
{
    var model:ArticleBean.ContentBean = ArticleBean.ContentBean()
    var item_name:String=""
    var viewType:Int=0
}
