/*
 * A search result holding oil brand and property lists as CommonResult entries, the matching
 * CommonProduct entries, and an icount number.
 */
package com.bm.beimai.entity.product.model;

import com.bm.beimai.entity.base.CommonResult;

import java.io.Serializable;
import java.util.List;

public class SearchOilProductSet implements Serializable{
	public List<CommonResult> oilbrandlist;
	public List<CommonResult> oilpropertylist;

	public List<CommonProduct> oilproductlist;
	public int icount;
	public SearchOilProductSet()
	{
		super();
	}
}
