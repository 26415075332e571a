/*
 * Serializable user-session record of int ids and flags plus string fields, all public and
 * mutable.
 */
package com.bm.beimai.entity.login_reg.model;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    public int userid, isvip;
    public String lasttime, username, pass;

    public int isinstall, installid;
    public String userniname, avatar;
}
