/*
 * Same shape as Result_SearchProduct: BaseResult plus a public item list of SearchProductSet
 * entries.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.SearchProductSet;

import java.util.List;

public class Result_SearchVirtualProduct extends BaseResult {
    public List<SearchProductSet> item;
}
