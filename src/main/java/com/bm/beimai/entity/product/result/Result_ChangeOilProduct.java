/*
 * Extends BaseResult with a public item list of CommonProduct entries, not CommonProductSet
 * entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.CommonProduct;

import java.util.List;

/**
 * 机油产品
 */
public class Result_ChangeOilProduct extends BaseResult {
    public List<CommonProduct> item;
}
