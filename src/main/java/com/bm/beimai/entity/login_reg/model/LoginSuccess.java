/*
 * Serializable login payload pairing a TokenInfo record, a token string and the user's
 * UserCarModel.
 */
package com.bm.beimai.entity.login_reg.model;

import com.bm.beimai.entity.passport.model.UserCarModel;

import java.io.Serializable;

/**
 * 登录
 */
public class LoginSuccess implements Serializable {

    public TokenInfo tokeninfo;

    public String tokenvalue;

    public UserCarModel usercarmodel;
}
