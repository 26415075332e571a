/*
 * Serializable pair of a String key and a String value, listed by Result_CommonKeyValueResult and
 * Result_NewQues.
 */
package com.bm.beimai.entity.base;

import java.io.Serializable;

public class CommonKeyValueResult implements Serializable {
    public String key;
    public String value;
}
