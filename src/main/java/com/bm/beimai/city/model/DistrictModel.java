/*
 * Serializable leaf of the address tree that pairs a district name with its zipcode; BaseActivity
 * copies these pairs into its zipcodeMap.
 */
package com.bm.beimai.city.model;

import java.io.Serializable;

public class DistrictModel implements Serializable {
	/**
	 * 区域名
	 */
    private String name;
    
	/**
	 * 邮编
	 */
    private String zipcode;

	public DistrictModel() {
		super();
	}

	/**
	 * Neither value is checked, so either may be null.
	 */
	public DistrictModel(String name, String zipcode) {
		super();
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}
    
}
