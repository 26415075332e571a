/*
 * Full question: the asker, the text and images, the category and car model, the collection state,
 * the adoption flag and the answers as AnswerDetail entries.
 */
package com.bm.beimai.entity.ask.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问题详情, 含回答列表
 */
public class AskInfoDetail implements Serializable {

    public int id, userid;
    public String username, useravatar, addtime, newstitle, newsconten;
    /** 图片地址, 以","分隔 */
    public String images;
    public String classname, carmodelname;
    public int collectnum, iscollect;
    /** 1=已采纳最佳回答 */
    public int isadoption;
    public List<AnswerDetail> answerslist;

}
