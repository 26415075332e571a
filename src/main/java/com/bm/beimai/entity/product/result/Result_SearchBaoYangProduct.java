/*
 * Extends BaseResult with a public item list of ResultBaoYangProductSet entries, null until
 * assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.ResultBaoYangProductSet;

import java.util.List;

public class Result_SearchBaoYangProduct extends BaseResult {
    public List<ResultBaoYangProductSet> item;
}
