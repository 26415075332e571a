/*
 * Extends BaseResult with a public item list whose entries are CommonPageResultOfCommonProduct
 * objects rather than bare products.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.CommonPageResultOfCommonProduct;

import java.util.List;

public class Result_SearchOilProductWap extends BaseResult {
	public List<CommonPageResultOfCommonProduct> item;
}
