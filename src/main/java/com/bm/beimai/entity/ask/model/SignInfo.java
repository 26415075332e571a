package com.bm.beimai.entity.ask.model;

import java.io.Serializable;

/**
 * 签到信息
 */
public class SignInfo implements Serializable {

    /** 连续签到天数 */
    public int signnum;
    /** 0=今天未签到 1=已签到 */
    public int signed;
    /** 签到获得的经验 */
    public int addexp;

}
