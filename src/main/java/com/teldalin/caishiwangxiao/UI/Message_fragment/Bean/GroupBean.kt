/*
 * Holds one chat message: sender key and name, text body, optional avatar and image files, send
 * status and an is-mine flag.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

import java.io.File

class GroupBean {
    var viewType:Int=-1//0开始为聊天
    var UserAppKey:String=""//用户唯一标识
    var sendSuccess = 0//发送成功：1，未发送：0，失败:2
    var MessageBody:String = ""

    var messageUseHeadimg:File?=null//用户头像
    var MessageIMGbody:File?=null//用户图片
    var messageUserName:String=""//用户名称
    var IsMine:Boolean = false//判断是否为自己的消息，true为自己，false为他人
}
