/*
 * Groups ProductBrand entries in brandlist under a single shared fircode string value.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class ProductBrandFirCode implements Serializable {
	public String fircode;
	public List<ProductBrand> brandlist;

	public ProductBrandFirCode()
	{
		super();
	}
}
