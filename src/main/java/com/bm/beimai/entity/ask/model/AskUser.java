/*
 * Profile of a Q&A user: avatar and nickname, level, question and answer tallies, follower counts,
 * follow state, new-message count and rank.
 */
package com.bm.beimai.entity.ask.model;

import java.io.Serializable;

/**
 * 问答用户信息
 */
public class AskUser implements Serializable {

    public int userid;
    public String avatar, niname;
    public int levelid;
    /** 提问数, 回答数, 已解决的提问数, 被采纳的回答数 */
    public int questions, answer, questionssolved, answeradoption;
    public int adoptionnum, fansnum, attentionnum;
    /** 0=未关注 1=已关注 */
    public int isatten;
    public int newmsgcount;
    /** 排名 */
    public int sortno;

}
