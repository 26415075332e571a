/*
 * Bundles four String ids, for car brand, factory, car model and install shop, plus a class id,
 * with getters, setters and a diagnostic toString.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class ServerMode  implements Serializable{

	/**
	 * These fields are public, so code may read or write them directly as well as through the
	 * accessors. Both routes share the same storage, and any id left unset is null.
	 */
	public String carbrandid;//车系Id
	public String factoryid;// 品牌Id
	public String carmodelid;//  车型Id
	public String installshopid;//安装店Id
	public String classid;//类别Id
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	/**
	 * Repeats every field through its getter and ends with hashCode() and Object's toString, both
	 * tied to the instance's identity.
	 */
	@Override
	public String toString() {
		return "ServerMode [carbrandid=" + carbrandid + ", factoryid="
				+ factoryid + ", carmodelid=" + carmodelid
				+ ", installshopid=" + installshopid + ", classid=" + classid
				+ ", getClassid()=" + getClassid() + ", getCarbrandid()="
				+ getCarbrandid() + ", getFactoryid()=" + getFactoryid()
				+ ", getCarmodelid()=" + getCarmodelid()
				+ ", getInstallshopid()=" + getInstallshopid()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	public String getCarbrandid() {
		return carbrandid;
	}
	public void setCarbrandid(String carbrandid) {
		this.carbrandid = carbrandid;
	}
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
	public String getInstallshopid() {
		return installshopid;
	}
	public void setInstallshopid(String installshopid) {
		this.installshopid = installshopid;
	}
	
}
