/*
 * Pairs the inherited err and msg fields with a list of CommonKeyValueResult key/value pairs.
 */
package com.bm.beimai.entity.base;

import java.util.List;

public class Result_CommonKeyValueResult extends BaseResult {
    public List<CommonKeyValueResult> item;
}
