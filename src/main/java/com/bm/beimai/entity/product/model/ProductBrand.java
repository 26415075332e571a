/*
 * One product brand with its name, a fircode string and an int brand id.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;

public class ProductBrand implements Serializable{
	public String brandname;
	public String fircode;
	public int brandid;
	
	public ProductBrand()
	{
		super();
	}
	
}
