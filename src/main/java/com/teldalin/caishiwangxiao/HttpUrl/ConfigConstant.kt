/*
 * Holds fixed constants: WeChat platform identifiers and the name of the local data store.
 */
package com.teldalin.caishiwangxiao.HttpUrl

object ConfigConstant {

    const val WX_APP_ID = "YOUR_WX_APP_ID" //这里就是要填微信平台的appid
    const val AppSecret = "YOUR_WX_APP_SECRET" //这里就是要填微信平台的AppSecret
    const val SP_NAME = "cswxLocalData" //本地数据存储的名字


}
