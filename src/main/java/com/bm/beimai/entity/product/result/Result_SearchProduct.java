/*
 * Extends BaseResult with a public item list of SearchProductSet entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.SearchProductSet;

import java.util.List;

public class Result_SearchProduct extends BaseResult {
    public List<SearchProductSet> item;
}
