/*
 * Extends BaseResult with a public item list of SearchOilProductSet entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.SearchOilProductSet;

import java.util.List;

public class Result_SearchOilProduct extends BaseResult {
    public List<SearchOilProductSet> item;
}
