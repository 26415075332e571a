/*
 * Pairs an order id with a pay order id, both longs that default to 0, in a Serializable bean
 * whose toString also appends getClass(), hashCode() and Object's identity-based string.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class WxPayMode  implements Serializable{
	private long orderid;
	private long payorderid;
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public long getPayorderid() {
		return payorderid;
	}
	public void setPayorderid(long payorderid) {
		this.payorderid = payorderid;
	}
	@Override
	public String toString() {
		return "WxPayMode [orderid=" + orderid + ", payorderid=" + payorderid
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
	
}
