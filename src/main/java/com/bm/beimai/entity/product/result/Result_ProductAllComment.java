/*
 * Extends BaseResult with a public item list of ProductDetailAllComment entries, null until
 * assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.ProductDetailAllComment;

import java.util.List;

public class Result_ProductAllComment extends BaseResult
{
	public List<ProductDetailAllComment> item;
}
