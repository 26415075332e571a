/*
 * A search result grouping property filters, a category tree, a brand set, matched products and
 * fuzzy prompts, with icount kept as its own field.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class SearchProductSet implements Serializable {
	public List<ProductProperties> productpropertieslist;
	public List<ProductClass> productclasslist;
	public ProductBrandSet productbrand;
	
	public List<CommonProduct> productlist;
	public List<FuzzyPrompt> fuzzypromptlist;
	public int icount;
	public SearchProductSet()
	{
		super();
	}
}
