/*
 * Plain holder for one DownloadFile row, with empty defaults and state "0".
 */
package com.teldalin.caishiwangxiao.DataBaseSqlLite

class FileInfoBean {
    var filename=""
    var fileId=""
    var filepath=""
    var filestate="0"
    var filesize=""
    var id=0L
}
