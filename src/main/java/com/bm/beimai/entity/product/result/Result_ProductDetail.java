/*
 * Extends BaseResult with a public item list of ProductDetail entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.ProductDetail;

import java.util.List;

public class Result_ProductDetail extends BaseResult {
    public List<ProductDetail> item;
}
