/*
 * Carries an id, name and password as one Serializable data record.
 */
package com.teldalin.caishiwangxiao.bean

import java.io.Serializable

data class Bean(
    var id: Int, var name: String, var passWord: String
) : Serializable
