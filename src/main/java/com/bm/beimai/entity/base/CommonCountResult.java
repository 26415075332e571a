/*
 * Serializable holder of a single int count, listed by Result_CommonCountResult.
 */
package com.bm.beimai.entity.base;

import java.io.Serializable;

/**
 * Function: 通用结果集中计数
 */
public class CommonCountResult implements Serializable {
    public int count;
}
