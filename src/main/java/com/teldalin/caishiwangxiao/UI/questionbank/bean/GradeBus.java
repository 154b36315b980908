/*
 * Event bundling the paper data and the answer-card data as two strings.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean;

public class GradeBus {
    //试卷数据
    public String data;
    //卡片数据
    public String card;
}
