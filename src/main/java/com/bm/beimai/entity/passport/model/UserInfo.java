package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * 用户信息{user, realname, avatar, email, tel};
 */
public class UserInfo implements Serializable {

    /**
     * sex uses 1 and 2, so an unset 0 matches neither.
     */
    public int sex;/*1-男 2-女*/
    public String user,
            realname,
            tel,
            email,
            username,/*手机号码*/
            avatar;
}
