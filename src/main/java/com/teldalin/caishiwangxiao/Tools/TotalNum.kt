/*
 * Formats counts for display, shortening values of ten thousand or more.
 */
package com.teldalin.caishiwangxiao.Tools

class TotalNum {
    companion object {

        fun getNumString(num: Int): String{
            if (num<10000){
                return num.toString()
            }else{
                // Integer division drops the remainder: 25600 gives "2 W". Negative numbers take
                // the first branch unchanged.
                var c:Int=num/10000
                return ""+c+" "+"W"
            }
        }
    }
}
