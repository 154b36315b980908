/*
 * Plain holder of the latest-version fields, all null until filled.
 */
package com.teldalin.caishiwangxiao.Bean

/**
 * 安卓最新版本：ifForce 为 "1" 时强制升级，updateLink 为安装包地址
 */
class VersionBean {
    var version: String? = null
    var ifForce: String? = null
    var updateInfo: String? = null
    var updateLink: String? = null
}
