/*
 * Treats a URL as absolute only when its first four characters are exactly "http"; otherwise it is
 * prefixed with SpTool.imgHost.
 */
package com.teldalin.caishiwangxiao.Tools

/**
 * 类描述：图片地址没有 http 开头时补上图片域名
 */
class HeaderToP {
    companion object {
        fun judgeHeader(UrlL: String): Boolean {
            var str = ""
            // A string under four characters throws and counts as false, so "ab" gets the host
            // prefix.
            try {
                for (i in 0..3) {
                    str += UrlL[i]
                }
                return str == "http"
            }
            catch (e: Exception) {
                return  false

            }
        }
        fun Header(url:String):String{
            return if (judgeHeader(url)){
                url
            }
            else{
                SpTool.imgHost+url
            }
        }

    }

}
