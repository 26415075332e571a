package com.bm.beimai.mode;

/**
 * 登录信息 (held in lists by the login and register screens; no members are read).
 */
public class LoginMsgToJson {
}
