/*
 * Holds chapter data as strings; chapterId and chapterName read and write the @JvmField fields
 * ChapterId and ChapterName.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class ChapterBean
{
    @JvmField var ChapterId:String=""
    var chapterId: String get() = ChapterId; set(v) { ChapterId = v }
    @JvmField var ChapterName:String=""
    var chapterName: String get() = ChapterName; set(v) { ChapterName = v }
    var ChapterNum:String=""
    var ifJunior:String=""
    var ErrorNum:String=""
}
