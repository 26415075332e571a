/*
 * One prompt entry made of name, keywordid and num, all kept as strings.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;

public class FuzzyPrompt implements Serializable {

	public String name;

	public String keywordid;

	public String num;

	public FuzzyPrompt()
	{
		super();
	}
}
