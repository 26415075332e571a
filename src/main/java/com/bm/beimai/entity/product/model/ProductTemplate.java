/*
 * Pairs a single template string with a list of CommonResult2 property entries.
 */
package com.bm.beimai.entity.product.model;

import com.bm.beimai.entity.base.CommonResult2;

import java.io.Serializable;
import java.util.List;

public class ProductTemplate implements Serializable {

	public String template;
	public List<CommonResult2> propertieslist;

	public ProductTemplate() {
		super();
	}
}
