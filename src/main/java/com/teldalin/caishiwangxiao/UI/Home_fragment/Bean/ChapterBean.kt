package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

/**
 * Counts are kept as strings, so they must be parsed before any arithmetic.
 */
class ChapterBean
{
    var ChapterId:String=""
    var ChapterName:String=""
    var ChapterNum:String=""
    var ifJunior:String=""
    var ErrorNum:String=""
}
