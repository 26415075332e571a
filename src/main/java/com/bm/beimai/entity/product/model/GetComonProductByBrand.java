/*
 * Extends BaseResult and carries CommonProduct entries in the item list.
 */
package com.bm.beimai.entity.product.model;

import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

public class GetComonProductByBrand extends BaseResult {

	public List<CommonProduct> item;
}
