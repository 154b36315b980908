/*
 * Seven mutable string fields, each empty until assigned, describe one entry.
 */
package com.zalberia.doorknowquestionbank.bean.brush

/**
 * Description:专栏列表数据
 */
class BrushColumnBean {

   var name=""
   var id=""
   var type=""
   var icon=""
   var remark=""
   var statu=""
   var one=""

}
