/*
 * Payment details for one order: the payee's name and address, the discount and paid amounts as
 * doubles, and a payment string.
 */
package com.bm.beimai.entity.pay_api.model;

import java.io.Serializable;

public class PayInfo implements Serializable{
	public PayInfo() {
		super();
	}

	/** 支付ID*/
	public long orderid;

	/** 收款方*/
	public String installname;

	/** 收款地址*/
	public String installaddress;

	/** 优惠金额*/
	public double cutamount;

	/** 支付金额*/
	public double payamount;

	/** 支付字符串*/
	public String paystr;

}
