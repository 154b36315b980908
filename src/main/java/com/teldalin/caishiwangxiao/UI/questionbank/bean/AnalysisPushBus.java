package com.teldalin.caishiwangxiao.UI.questionbank.bean;

/**
 * 此类用于推送观察者模式下的每条评论扩起后的解析
 */
public class AnalysisPushBus {
}
