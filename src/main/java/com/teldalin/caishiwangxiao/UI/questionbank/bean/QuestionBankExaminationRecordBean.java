/*
 * One exam record entry: the paper id and name, the exam log id, the last answer time, the score,
 * and byte flags for ranking, grading and where to navigate.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean;

/**
 * 考试记录
 * 题库--试卷从考试成绩跳转
 */
public class QuestionBankExaminationRecordBean {
    public String testPageId;
    public String testPageName;
    public String memberExamLogId;
    //结果标签，判断真题还是模拟试卷，若为1跳转做题模式，若为2跳转查看成绩单
    public byte rightFlag;
    //长时间（用户最近一次答题）
    public String longTime;
    //考试成绩
    public short score;

    public byte isCheck;//是否有考试的排行

    public byte isEdit;//是否有判题的需要

    public String categoryId;//题库专用
}
