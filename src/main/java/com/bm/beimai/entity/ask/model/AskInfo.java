/*
 * One question in a question list, with its answer and collection counts and its collected flag.
 */
package com.bm.beimai.entity.ask.model;

import java.io.Serializable;

/**
 * 问题列表中的一个问题
 */
public class AskInfo implements Serializable {

    public int id;
    public String newstitle, classname, carmodelname;
    public int answernum, collectnum;
    /** 0=未收藏 1=已收藏 */
    public int iscollect;

}
