package com.teldalin.caishiwangxiao.receiver

import cn.jpush.android.service.JCommonService

/**
 *描述说明: 极光推送
 */
class JMessage : JCommonService()
