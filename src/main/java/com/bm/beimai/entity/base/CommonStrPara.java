/*
 * Serializable wrapper around a single String, listed by Result_CommonStrPara.
 */
package com.bm.beimai.entity.base;

import java.io.Serializable;

public class CommonStrPara implements Serializable{
    public String str;
}
