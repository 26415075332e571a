/*
 * Holds a recommended brand list, plus the full brand list grouped by fircode through
 * ProductBrandFirCode entries.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class ProductBrandSet implements Serializable {
	public List<ProductBrand> recommendbrandlist;
	public List<ProductBrandFirCode> brandfircodelist;
	
	public ProductBrandSet()
	{
		super();
	}
	
}
