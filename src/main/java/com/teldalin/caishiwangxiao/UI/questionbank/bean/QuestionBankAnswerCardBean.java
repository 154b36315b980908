/*
 * One answer-card cell: the question index it opens, whether that question was answered and
 * answered right, its score and its submit status.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean;

public class QuestionBankAnswerCardBean {
    public byte viewType;
    public String name;

    /**
     * 1代表答对，2代表答错
     */
    public byte correct;

    /**
     * 0:未作答；1:已作答
     */
    public byte answerStatus;
    /**
     * 具体对应卷子所问问题index
     */
    public short questionPos;
    /**
     * 当前卷的总分数
     */
    public byte fraction;

    public byte submitStatus;
}
