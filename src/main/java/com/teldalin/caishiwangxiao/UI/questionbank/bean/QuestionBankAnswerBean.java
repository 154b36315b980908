/*
 * Holds one question's state on an answer screen: its type and mode, the user's answer and the
 * correct answer, its score, its submit and collect flags, and the option or blank rows in
 * questionItems. isCorrect compares the two answers.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class QuestionBankAnswerBean {
    //根据 type 字段的值，决定变量名，与 questionItems 。
    public byte questionType;

    public byte questionMode;

    public String paperId;//父级id

    public short position;

    public String userAnswer;
    /**
     * 提交状态（非标签）：将数据更新至服务器状态，1:未提交，2:已提交
     */
    public byte submitStatus;

    public byte fraction;

    public String correctAnswer;

    public String analysis;

    public byte collectionFlag;

    public ArrayList<QuestionBankItem> questionItems;

    /**
     * Collect state the homework screen puts back when its collect request fails.
     */
    public byte collect;

    public String selectedPosition;

    public byte indexShowFirst = 0;//当前position是否第一次展示，0是 1否
    /**
     * 该条item上一次保存的longtime，用于拼接新的longtime，数据库保存到sp
     */
    public int firstPos = 0;
    /**
     * 该条item当前质检的longtime，用于答题时间保存数据库，数据库保存到sp
     */
    public int jl = 0;


    /**
     * One row inside a question, such as an option or a blank, with its own view type and its own
     * selection, enable and right-or-wrong flags.
     */
    public static class QuestionBankItem {
        public byte viewType;
        public String name = "";
        public String content;
        /**
         * 1:表示未选  2:表示选中
         */
        public byte checked;
        /**
         * 用于区分卷子字号（1,2,3）
         */
        public byte fontSize;

        public byte questionType;

        public byte blankPosition;//用于记录填空序号

        /**
         * 1:表示能点击选答案   2:则不能点击
         */
        public byte enable;
        /**
         * 对或错标签 1 为选中 ， 2 为非选中
         */
        public byte choiceStatus;
        /**
         * 该题是否答对  1为对，2为错
         */
        public byte rightFlag;
    }


    /**
     * 是否答对（忽略答案中的 "|" 分隔符）
     *
     * @return true ：是
     */
    public boolean isCorrect() {
        // Removes every "|" from both answers before comparing, so "A|C" matches "AC"; if either
        // answer is null, replace throws NullPointerException.
        return TextUtils.equals(correctAnswer.replace("|", ""), userAnswer.replace("|", ""));
    }

}
