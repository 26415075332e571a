/*
 * Extends BaseResult with a public item list of ProductHot entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.ProductHot;

import java.util.List;

public class Result_SpecialHotProduct extends BaseResult {
    public List<ProductHot> item;
}
