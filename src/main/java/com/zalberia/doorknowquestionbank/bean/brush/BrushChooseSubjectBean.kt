package com.zalberia.doorknowquestionbank.bean.brush

class BrushChooseSubjectBean {
    //显示类型 一级标题 可展开子级 考试详情
    var viewType=1



}
