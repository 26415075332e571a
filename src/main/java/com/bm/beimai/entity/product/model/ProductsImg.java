/*
 * Holds the URL of one product image in imgurl.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;

public class ProductsImg implements Serializable {

	public String imgurl;

	public ProductsImg() {

	}
}
