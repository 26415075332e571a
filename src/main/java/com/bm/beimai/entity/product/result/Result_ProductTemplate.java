/*
 * Extends BaseResult with a public item list of ProductTemplate entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.ProductTemplate;

import java.util.List;

public class Result_ProductTemplate extends BaseResult {
    public List<ProductTemplate> item;
}
