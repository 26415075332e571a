/*
 * Pairs the inherited err and msg fields with a list of CommonResult2 name/value entries.
 */
package com.bm.beimai.entity.base;

import java.util.List;

/**
 * Function: 一些公共的用来参数返回值的  实体类
 */
public class Result_CommonResult2  extends BaseResult {
    public List<CommonResult2> item;
}
