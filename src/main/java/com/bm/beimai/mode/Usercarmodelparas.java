/*
 * Bundles the parameters of a user's car: factory, model and year as name and id pairs, run time,
 * mileage, displacement, gear, VIN, a record id and the user's year text. The only way to create
 * an instance is the thirteen-argument constructor. After that, each field can still be changed
 * through its setter, and getters return values unchanged.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class Usercarmodelparas implements Serializable{
	private String factoryname;
	private int factoryid;
	private String carmodelname;
	private int carmodelid;
	private String caryearname;
	private int caryearid;
	private String runtime;
	/**
	 * Kept as a String, unlike the int mileage in UserCarModel, so any text is accepted, including
	 * non-numeric values.
	 */
	private String mileage;
	private String userpl;
	private String usergear;
	private String vin;
	/**
	 * The record id is the twelfth constructor argument, placed after vin and before usercaryear.
	 */
	private int id;
	private String usercaryear;
	/**
	 * Declaring this constructor removes Java's implicit no-argument one, so every instance needs
	 * all thirteen values in this exact order. Several neighbouring parameters share the String
	 * type, such as runtime, mileage, userpl and usergear, so swapped arguments compile without
	 * error. Values are assigned without checks, and null Strings are kept as null.
	 */
	public Usercarmodelparas(String factoryname, int factoryid,
			String carmodelname, int carmodelid, String caryearname,
			int caryearid, String runtime, String mileage, String userpl,
			String usergear, String vin, int id, String usercaryear) {
		
		this.factoryname = factoryname;
		this.factoryid = factoryid;
		this.carmodelname = carmodelname;
		this.carmodelid = carmodelid;
		this.caryearname = caryearname;
		this.caryearid = caryearid;
		this.runtime = runtime;
		this.mileage = mileage;
		this.userpl = userpl;
		this.usergear = usergear;
		this.vin = vin;
		this.id = id;
		this.usercaryear = usercaryear;
	}
	public String getFactoryname() {
		return factoryname;
	}
	public void setFactoryname(String factoryname) {
		this.factoryname = factoryname;
	}
	public int getFactoryid() {
		return factoryid;
	}
	public void setFactoryid(int factoryid) {
		this.factoryid = factoryid;
	}
	public String getCarmodelname() {
		return carmodelname;
	}
	public void setCarmodelname(String carmodelname) {
		this.carmodelname = carmodelname;
	}
	public int getCarmodelid() {
		return carmodelid;
	}
	public void setCarmodelid(int carmodelid) {
		this.carmodelid = carmodelid;
	}
	public String getCaryearname() {
		return caryearname;
	}
	public void setCaryearname(String caryearname) {
		this.caryearname = caryearname;
	}
	public int getCaryearid() {
		return caryearid;
	}
	public void setCaryearid(int caryearid) {
		this.caryearid = caryearid;
	}
	public String getRuntime() {
		return runtime;
	}
	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getUserpl() {
		return userpl;
	}
	public void setUserpl(String userpl) {
		this.userpl = userpl;
	}
	public String getUsergear() {
		return usergear;
	}
	public void setUsergear(String usergear) {
		this.usergear = usergear;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsercaryear() {
		return usercaryear;
	}
	public void setUsercaryear(String usercaryear) {
		this.usercaryear = usercaryear;
	}
	/**
	 * Prints the fields, then getClass(), hashCode() and Object's toString, so the output is tied
	 * to the instance's identity.
	 */
	@Override
	public String toString() {
		return "Usercarmodelparas [factoryname=" + factoryname + ", factoryid="
				+ factoryid + ", carmodelname=" + carmodelname
				+ ", carmodelid=" + carmodelid + ", caryearname=" + caryearname
				+ ", caryearid=" + caryearid + ", runtime=" + runtime
				+ ", mileage=" + mileage + ", userpl=" + userpl + ", usergear="
				+ usergear + ", vin=" + vin + ", id=" + id + ", usercaryear="
				+ usercaryear + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
	
	
	
}
