/*
 * Holds one question's ids, stem, source and type plus an error count and a Long crtData
 * timestamp; chapterId mirrors the @JvmField ChapterId.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class QuestionListBean
{
    var questionId:String=""
    var numDoError:Int=0
    var stem:String=""//题干
    var source:String=""
    var viewType:Int=-1//-1表示1表示判断题,2表示大题
    var classRoomId:String=""
    var testPageRuleId:String=""
    @JvmField var ChapterId:String=""
    var chapterId: String get() = ChapterId; set(v) { ChapterId = v }
    var courseId:String=""//课程ID---小节集ID
    //标记该题目的添加或删除时间戳
    var crtData:Long=0
}
