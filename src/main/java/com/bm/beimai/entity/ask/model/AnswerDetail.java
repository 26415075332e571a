package com.bm.beimai.entity.ask.model;

import java.io.Serializable;

/**
 * 一条回答(或追问)
 */
public class AnswerDetail implements Serializable {

    public int id, userid;
    public String username, useravatar, addtime, newstitle, newsconten;
    /** 图片地址, 以","分隔 */
    public String images;
    /** 1=已采纳 */
    public int isadoption;
    /** 0=回答者 1=提问者 */
    public int type;
    /** 1=只有文字 2=只有图片 */
    public int contenttype;

}
