/*
 * Aggregates a product's comments: the comment list plus high, middle and low counts, with the
 * matching ratios and the score kept as strings.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class ProductDetailAllComment implements Serializable {
	public List<ProductDetailComment> commentlist;

	public int commentcount;
	public int highcomment;
	public int middlecomment;
	public int lowcomment;
	public String highcommentradio;
	public String middlecommentradio;
	public String lowcommentradio;

	public String commentscore;
	public String commentscoreradio;

}
