package com.bm.beimai.entity.product.model;

import java.io.Serializable;

/**
 * 主页热卖实体类
 *
 */
public class ProductHot implements Serializable {

	/**************************************
	 * 商品
	 **/

	/** 商品型号*/
	public String partsmodel;

	/** 商品售价*/
	public double productbmprice;

	/** 商品原价*/
	public double productmarketprice;

	/** 商品图片*/
	public String productimg;

	/** 商品id*/
	public long productid;

	/**
	 * 商品名称
	 */
	public String productname;

	/**************************************
	 * 活动
	 **/

	/** 活动的开始时间*/
	public String begindate;

	/** 活动结束时间*/
	public String enddate;

	/** 商品的活动价格*/
	public double discountprice;

	/** 活动类型*/
	public int typeid;

	/**
	 * 是否可用
	 */
	public int isenable;

	/**
	 * Prices are doubles here, unlike the String prices in CommonProduct. begindate and enddate
	 * stay text and are never compared by this class.
	 */
	public ProductHot() {

	}
}
