/*
 * Lets a caller be told, with no data, that a refresh succeeded.
 */
package com.teldalin.caishiwangxiao.base.OkGoUtils

interface RefreshCallback {

    fun onRefreshSuccess();
}
