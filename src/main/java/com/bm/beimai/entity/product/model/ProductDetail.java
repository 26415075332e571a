/*
 * Full detail of one product: ids, prices and install fee as strings, vehicle ids and flags as
 * ints, image and optional brand lists, and one ProductDetailComment beside a separate
 * commentcount.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {

	public String id;

	public String productid;

	public String producttitle;

	/**
	 * Prices, bmid and installfee are strings here, unlike CommonProduct's double installfee, so
	 * arithmetic must parse them first.
	 */
	public String bmprice;

	public String bmid;

	public String mkprice;

	public String installfee;

	public String remark;

	public int standardid;

	public String standardname;

	public int fittype;

	public int isformal;

	public String techparam;

	public int isreturn;

	public int buycount;

	public int carbrandid;

	public int factoryid;

	public int carmodelid;

	public int caryearid;

	public int iscash;

	public String lasttime;

	public int isfit;

	public int isseckill;

	public int surpluscount;

	public String smallpic;

	public String productbrandname;

	public String supplierName;

	public List<Optionalbrandlist> optionalbrandlist;

	public List<ProductsImg> imglist;

	public ProductDetailComment comment;

	public int commentcount;

	public ProductDetail() {
		super();
	}
}
