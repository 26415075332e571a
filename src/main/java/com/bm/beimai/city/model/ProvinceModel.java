/*
 * Serializable top node of the address tree: a province name plus its cities, walked by
 * BaseActivity to build provinceNames and cityMap.
 */
package com.bm.beimai.city.model;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {
	/**
	 * 省
	 */
    private String name;
    
	/**
	 * 市
	 */
    private List<CityModel> cityList;
    
    public ProvinceModel() {
		super();
	}

	public ProvinceModel(String name, List<CityModel> cityList) {
		super();
		this.name = name;
		this.cityList = cityList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list reference itself, not a copy, so edits by the caller change this
	 * province.
	 */
	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}
    
}
