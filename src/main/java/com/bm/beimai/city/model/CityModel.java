/*
 * Serializable city node of the address tree, holding a name and the list of its districts, which
 * BaseActivity walks to fill its district and zipcode tables.
 */
package com.bm.beimai.city.model;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
	/**
	 * 城市名
	 */
    private String name;
	/**
	 * 区域数据
	 */
    private List<DistrictModel> districtList;
    
    public CityModel() {
		super();
	}
    
	public CityModel(String name, List<DistrictModel> districtList) {
		super();
		this.name = name;
		this.districtList = districtList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list reference itself, so changes the caller makes to it show up in this
	 * model.
	 */
	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

	@Override
	public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districtList + "]";
	}
    
}
