/*
 * Pairs the inherited err and msg fields with a list of CommonCountResult counts.
 */
package com.bm.beimai.entity.base;

import java.util.List;

/**
 * Function: 通用结果集中有计数的 返回值
 */
public class Result_CommonCountResult extends BaseResult {
    public List<CommonCountResult> item;
}
