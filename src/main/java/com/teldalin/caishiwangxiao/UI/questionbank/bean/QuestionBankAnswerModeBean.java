/*
 * An answer mode value with a flag that marks whether it is the default.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean;

public class QuestionBankAnswerModeBean {

    public byte answerModel;

    public byte isDefault;


}
