/*
 * Extends BaseResult with a public item list of CommonProductSet entries, like
 * Result_CommonProduct.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.CommonProductSet;

import java.util.List;

public class Result_SearchCommonProduct extends BaseResult {
    public List<CommonProductSet> item;
}
