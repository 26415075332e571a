/*
 * Bundles a product listing: product, fuzzy prompt and property lists, an icount number, and one
 * ProductPromotion held in seckillproduct.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class CommonProductSet implements Serializable {

	public List<CommonProduct> commonproductlist;
	public List<FuzzyPrompt> fuzzypromptlist;
	
	public List<ProductProperties> productpropertieslist;
	
	public int icount;
	
	public ProductPromotion seckillproduct;
	
	public CommonProductSet()
	{
		super();
	}
}
