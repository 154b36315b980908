/*
 * Empty class with no fields or methods.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

class DownloadBus
