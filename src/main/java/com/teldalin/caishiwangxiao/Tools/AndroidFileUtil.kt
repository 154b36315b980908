/*
 * Declares a singleton object with no members.
 */
package com.teldalin.caishiwangxiao.Tools

object AndroidFileUtil
