package com.teldalin.caishiwangxiao.UI.Message_fragment.Bean

//type ：member普通用户，agent销售人员，teacher教师，admin管理员，tourists游客

object UserType {
    //用户
    val member="member"
    //销售
    val agent="agent"
    //老师
    val teacher="teacher"
    //管理员
    val admin="admin"
    //游客
    val tourists="tourists"
}
