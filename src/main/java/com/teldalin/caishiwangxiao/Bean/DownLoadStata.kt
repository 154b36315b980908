package com.teldalin.caishiwangxiao.Bean

/**
 * 下载状态
 */
object DownLoadStata {
    //下载中的状态
    val DownLoading = 0;

    //下载完成
    val DownLoaded = 1;

    //没下载的状态
    val noDownLoad = 2;

    //未下载完成
    val NoFinishDown = 3;

    //下载出错
    val DownLoadError = 4;

    //下载暂停
    val DownPause = 5;

    //取消下载
    val DownLoadCancele=6;
}
