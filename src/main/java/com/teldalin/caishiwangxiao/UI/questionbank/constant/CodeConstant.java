/*
 * Collects the byte and string codes shared by the question bank screens. These cover a byte form
 * of booleans read through isTrue, request and main codes, question types, answer modes, submit
 * and choice states, font sizes and answer-item view types.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.constant;

public class CodeConstant {
    private CodeConstant (){}



    /**
     * TRUE and FALSE sit at the two ends of the byte range, so neither can be mistaken for ZERO,
     * which is the value an unset byte field holds.
     */
    public static final byte TRUE = 127;
    public static final byte FALSE = -128;
    public static final byte ZERO = 0;

    /**
     * 判断布尔值是否为true
     */
    public static boolean isTrue(byte bool){
        // Only exactly 127 counts as true, so FALSE, ZERO and every other byte give false,
        // including a field that was never assigned.
        return bool == TRUE;
    }

    /**
     * 请求相关结果码
     */
    public static final byte REQUEST_SUCCESS = 0;//请求成功

    /**
     * MAIN_CODE_DEFAULT is -1, which lies outside the positive values of the other three main
     * codes.
     */
    public static final byte MAIN_CODE_DEFAULT = -1;
    public static final byte MAIN_CODE_LOG_OUT = 2;
    public static final byte MAIN_CODE_GO_TO_SCHEDULE = 3;
    public static final byte MAIN_CODD_GO_TO_QUESTION_BANK = 4;

    public static final String MAIN_CODE_KEY = "961CC8290F7C7A37";

    /**
     * 题型Question_Type
     */
    public static final byte QUESTION_TYPE_SINGLE_CHOICE = 0;//单选
    /**
     * Single choice above is 0, so a questionType byte that was never set reads as single choice;
     * the other types follow in steps of one up to judge at 5.
     */
    public static final byte QUESTION_TYPE_MULTIPLE_CHOICE = 1;//多选
    public static final byte QUESTION_TYPE_INDEFINITE_CHOICE = 2;//不定向选
    public static final byte QUESTION_TYPE_FILL_IN_HE_BLANK = 3;//填空
    public static final byte QUESTION_TYPE_ANSWER = 4;//问答
    public static final byte QUESTION_TYPE_JUDGE = 5;//判断

    /**
     * 做题模式QUESTION_MODE
     */
    public static final byte QUESTION_ANSWER_MODE_PRACTICE = 0;//练习
    /**
     * As with the types, practice above is 0, which is also the value of a mode byte that was
     * never set.
     */
    public static final byte QUESTION_ANSWER_MODE_DETECTION = 1;//检测
    public static final byte QUESTION_ANSWER_MODE_READ = 2;//背题
    public static final byte QUESTION_ANSWER_MODE_PRACTICE_NODATA = 3;

    /**
     * 提交状态SUBMIT_STATUS
     */
    public static final byte QUESTION_ANSWER_NOT_DONE = 1;//没有提交
    public static final byte QUESTION_ANSWER_DONE = 4;//已提交


    /**
     * 当前分类QUESTION_CHOICE  1:普通状态，2:选中，3:正确选项，4:完成后状态正确未选中，5:选中状态错误 6:判断未选中 7:判断选中
     */
    public static final byte QUESTION_CHOICE_NORMAL = 1;//普通状态
    public static final byte QUESTION_CHOICE_SELECTED = 2;//选中
    public static final byte QUESTION_CHOICE_CORRECT = 3;//正确选项

    public static final byte QUESTION_CHOICE_CORRECT_NO_CHECK = 4;
    public static final byte QUESTION_CHOICE_ERROR = 5;//选中状态错误
    public static final byte QUESTION_CHOICE_JUDGE_NORMAL = 6;//判断未选中
    public static final byte QUESTION_CHOICE_JUDGE_CHECK = 7;//判断选中

    /**
     * 做题状态QUESTION_ANSWER_STATUS,默认做题中
     */
    public static final byte QUESTION_ANSWER_CORRECT = 3;
    /**
     * These two match answerStatus 2 (wrong) and 3 (right) in
     * QuestionBankRefreshCollectionFlagBus.
     */
    public static final byte QUESTION_ANSWER_ERROR = 2;

    /**
     * 字体大小FONT_SIZE
     * 大 50，中 45， 小 40
     */
    public static final byte QUESTION_FONT_SIZE_BIG = 50;
    /**
     * All three sizes stay below 127, the largest value a byte holds.
     */
    public static final byte QUESTION_FONT_SIZE_NORMAL = 45;
    public static final byte QUESTION_FONT_SIZE_SMALL = 40;

    /**
     * 做题Item viewType
     */
    public static final byte QUESTION_ANSWER_ITEM_TOP = 1;
    /**
     * View types run from 1 to 15 without repeats, so each one can key its own row layout in a
     * single list.
     */
    public static final byte QUESTION_ANSWER_ITEM_QUESTION = 2;
    public static final byte QUESTION_ANSWER_ITEM_CHOICE = 3;
    public static final byte QUESTION_ANSWER_ITEM_CONFIRM = 4;
    public static final byte QUESTION_ANSWER_ITEM_BOTTOM = 5;
    public static final byte QUESTION_ANSWER_ITEM_ANALYSIS_TOP = 6;
    public static final byte QUESTION_ANSWER_ITEM_CORRECT_ANSWER = 7;
    public static final byte QUESTION_ANSWER_ITEM_YOUR_ANSWER = 8;
    public static final byte QUESTION_ANSWER_ITEM_ANALYSIS_CONTENT = 9;
    public static final byte QUESTION_ANSWER_ITEM_BLANK = 10;
    public static final byte QUESTION_ANSWER_ITEM_BLANK_TOP = 11;
    public static final byte QUESTION_ANSWER_ITEM_SUBJECTIVE_TOP = 12;
    public static final byte QUESTION_ANSWER_ITEM_SUBJECTIVE = 13;
    public static final byte QUESTION_ANSWER_ITEM_JUDGE = 14;
    public static final byte QUESTION_ANSWER_ITEM_ANALYSIS_ADD = 15;//解析框架包裹使用


}
