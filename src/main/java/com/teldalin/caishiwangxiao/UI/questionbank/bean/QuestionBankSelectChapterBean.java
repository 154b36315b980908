/*
 * Row data for the chapter list adapter: viewType picks the layout, freeFlag locks the row, check
 * holds a CodeConstant TRUE or FALSE byte, and count over totalCount fills the progress bar.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean;

public class QuestionBankSelectChapterBean {
    public byte viewType;
    public String name;
    public String id;
    /**
     * 1:加锁，不可选择
     */
    public byte freeFlag;
    /**
     * 0:有子级；1:没有子级
     */
    public int childFlag;
    /**
     * - -128： false
     * - 127： true
     */
    public byte check;
    /**
     * 章节Id标签
     */
    public String chapterId;
    public String tkProductSetmealId;
    public short count;
    public short totalCount;

}
