/*
 * One page of CommonProduct entries in pagelist, with count kept as its own field rather than
 * derived from the list.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class CommonPageResultOfCommonProduct implements Serializable {

	public List<CommonProduct> pagelist;
	public int count;

	public CommonPageResultOfCommonProduct()
	{
		super();
	}

}
