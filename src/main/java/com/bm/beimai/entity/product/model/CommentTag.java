/*
 * Holds the text of a single comment tag in the conmenttag field.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;

public class CommentTag implements Serializable{

	public String conmenttag;

	public CommentTag() {
		super();
	}
	
	
}
