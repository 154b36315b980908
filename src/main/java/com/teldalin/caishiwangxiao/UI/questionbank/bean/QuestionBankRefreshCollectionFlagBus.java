/*
 * Event carrying a question position with its new collect flag and its answer-card color status.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean;

public class QuestionBankRefreshCollectionFlagBus {
    /**
     * 更新收藏状态，1为收藏，2未收藏
     */
    public byte collectionFlag;
    public short position;
    /**
     * 答题卡 颜色状态
     * 0:未作答；1:已作答，2答错 3答对
     */
    public byte answerStatus;
}
