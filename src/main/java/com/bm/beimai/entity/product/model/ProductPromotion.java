/*
 * Describes a product promotion: discount, type, title, purchase limits, image, date range,
 * standard product and VIP flag, every field held as a string.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;

public class ProductPromotion implements Serializable {

	public String discount;
	public String typeid;
	public String title;
	public String limitcount;
	public String onelimitcount;
	public String buycount;
	public String image;
	public String begindate;
	public String enddate;
	public String standardid;
	public String standardname;
	public String isvip;

	public ProductPromotion() {
		super();
	}

}
