/*
 * Holds a product id together with a brand id, level id, property id and a volume. It is a
 * Serializable bean with plain accessors and a toString for logging.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class UpdateMode implements Serializable {
	private int brandid;//汽车品牌ID
	private int carlevel;//汽车级别ID
	private int propertyid;//汽车型号/汽车属性
	/**
	 * Volume is a double, so toString prints it in Double form: 1.6 prints as 1.6 and an unset
	 * value as 0.0.
	 */
	private double volume;//升数
	private long productid;
	public int getBrandid() {
		return brandid;
	}
	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}
	public int getCarlevel() {
		return carlevel;
	}
	public void setCarlevel(int carlevel) {
		this.carlevel = carlevel;
	}
	public int getPropertyid() {
		return propertyid;
	}
	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public long getProductid() {
		return productid;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
	/**
	 * Ends with hashCode() and Object's toString, so instances with equal fields still print
	 * differently.
	 */
	@Override
	public String toString() {
		return "UpdateMode [brandid=" + brandid + ", carlevel=" + carlevel
				+ ", propertyid=" + propertyid + ", volume=" + volume
				+ ", productid=" + productid + ", getBrandid()=" + getBrandid()
				+ ", getCarlevel()=" + getCarlevel() + ", getPropertyid()="
				+ getPropertyid() + ", getVolume()=" + getVolume()
				+ ", getProductid()=" + getProductid() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
