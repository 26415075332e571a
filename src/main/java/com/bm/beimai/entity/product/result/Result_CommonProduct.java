/*
 * Extends BaseResult with a public item list of CommonProductSet entries, the same shape as
 * Result_CarUseProduct.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.CommonProductSet;

import java.util.List;

/**
 * 通用产品
 */
public class Result_CommonProduct extends BaseResult {
    public List<CommonProductSet> item;
}
