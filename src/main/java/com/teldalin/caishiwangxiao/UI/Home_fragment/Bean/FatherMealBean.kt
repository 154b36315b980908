/*
 * Groups one TagCodesBean with its child TagCodesBean list and a list of selectable codes.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

import java.util.ArrayList

//商品套餐
 class FatherMealBean
{
    var tagcodebean:TagCodeBean.ObjectBean.TagCodesBean=TagCodeBean.ObjectBean.TagCodesBean()
    var childBean= ArrayList<TagCodeBean.ObjectBean.TagCodesBean>()
    var canChooseCode: MutableList<String> = ArrayList()
}
