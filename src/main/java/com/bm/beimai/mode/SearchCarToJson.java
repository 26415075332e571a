/*
 * Carries car search criteria: factory, model and year ids, a level, a keyword, a parts year id
 * and a mileage. All of them are Strings, so any criterion left unset stays null. Getters and
 * setters pass values through untouched, and toString dumps every field for logging.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class SearchCarToJson implements Serializable{
	private String factoryid;
	private String carmodelid;
	private String caryearid;
	private String carlevel;
	private String keyword;
	private String partsyearid;
	private String mileage;
	public String getFactoryid() {
		return factoryid;
	}
	public void setFactoryid(String factoryid) {
		this.factoryid = factoryid;
	}
	public String getCarmodelid() {
		return carmodelid;
	}
	public void setCarmodelid(String carmodelid) {
		this.carmodelid = carmodelid;
	}
	public String getCaryearid() {
		return caryearid;
	}
	/**
	 * Lists each field twice, once directly and once through its getter, then adds getClass(),
	 * hashCode() and super.toString(). The last call runs Object's version rather than this
	 * method, so there is no recursion. Because hashCode is not overridden here, two objects with
	 * equal fields still print different strings.
	 */
	@Override
	public String toString() {
		return "SearchCarToJson [factoryid=" + factoryid + ", carmodelid="+ carmodelid + ", caryearid=" + caryearid + ", carlevel="+ carlevel + ", keyword=" + keyword + ", partsyearid="+ partsyearid + ", mileage=" + mileage + ", getFactoryid()="+ getFactoryid() + ", getCarmodelid()=" + getCarmodelid()+ ", getCaryearid()=" + getCaryearid() + ", getKeyword()=" + getKeyword() + ", getCarlevel()=" + getCarlevel() + ", getPartsyearid()="
				+ getPartsyearid() + ", getMileage()=" + getMileage()+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()+ ", toString()=" + super.toString()
				+ "]";
	}
	public void setCaryearid(String caryearid) {
		this.caryearid = caryearid;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getCarlevel() {
		return carlevel;
	}
	public void setCarlevel(String carlevel) {
		this.carlevel = carlevel;
	}
	public String getPartsyearid() {
		return partsyearid;
	}
	public void setPartsyearid(String partsyearid) {
		this.partsyearid = partsyearid;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
	
}
