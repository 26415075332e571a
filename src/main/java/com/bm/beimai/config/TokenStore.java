package com.bm.beimai.config;

/**
 * Where the login token is kept: the PrefsUtils key LoginActivity saves it under and every
 * request reads it from.
 */
public class TokenStore {
    public static final String tokenKey = "token";
}
