/*
 * Describes one car saved by a user. It records the owning user id; the brand, factory, model,
 * year and level ids with their display names; whether this is the default car; and usage details
 * such as gear, mileage, displacement, run time, VIN, the user's own year text and an icon.
 * Setters and getters store and return values unchanged, and toString lists every field. No method
 * ties an id to its name, so whoever fills the object must keep each name in step with its id.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class UserCarModel implements Serializable {
	private int id;                    //ID
    private int carbrandid;                 //车系ID
    private int factoryid;                  //汽车制造商Id
    private String factoryname;               //品牌名称
    private int carmodelid;                 //车辆型号Id
    private String carmodelname;          //型号名称
    private int caryearid;                 //年款ID
    private String caryearname;           //年款名称
    /**
     * Stored as an int, not a boolean. The class imposes no set of allowed values, and an unset
     * flag reads 0.
     */
    private int isdefault;                   //是否为默认车型
    private String usergear;             //换挡类型
    /**
     * Mileage is an int here, while Usercarmodelparas keeps it as a String. Copying between the
     * two needs a conversion such as Integer.parseInt, which throws NumberFormatException on
     * non-numeric text.
     */
    private int mileage;                 //行使里程
    private String userpl;                 //汽车排量
    private String runtime;                //使用时长
    private int userid;                      //用户Id
    private String vin;                      //车vin码
    private String usercaryear;        //用户汽车年款
    private String caricon;//图标地址
    private int carlevelid;
    public int getCarlevelid() {
		return carlevelid;
	}
	public void setCarlevelid(int carlevelid) {
		this.carlevelid = carlevelid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setCarbrandid(int carbrandid) {
		this.carbrandid = carbrandid;
	}
	public void setFactoryid(int factoryid) {
		this.factoryid = factoryid;
	}
	public void setFactoryname(String factoryname) {
		this.factoryname = factoryname;
	}
	public void setCarmodelid(int carmodelid) {
		this.carmodelid = carmodelid;
	}
	public void setCarmodelname(String carmodelname) {
		this.carmodelname = carmodelname;
	}
	public void setCaryearid(int caryearid) {
		this.caryearid = caryearid;
	}
	public void setCaryearname(String caryearname) {
		this.caryearname = caryearname;
	}
	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}
	public void setUsergear(String usergear) {
		this.usergear = usergear;
	}
	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
	public void setUserpl(String userpl) {
		this.userpl = userpl;
	}
	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public void setUsercaryear(String usercaryear) {
		this.usercaryear = usercaryear;
	}
	public void setCaricon(String caricon) {
		this.caricon = caricon;
	}
	public int getId() {
		return id;
	}
	public int getCarbrandid() {
		return carbrandid;
	}
	public int getFactoryid() {
		return factoryid;
	}
	public String getFactoryname() {
		return factoryname;
	}
	public int getCarmodelid() {
		return carmodelid;
	}
	public String getCarmodelname() {
		return carmodelname;
	}
	public int getCaryearid() {
		return caryearid;
	}
	public String getCaryearname() {
		return caryearname;
	}
	public int getIsdefault() {
		return isdefault;
	}
	public String getUsergear() {
		return usergear;
	}
	public int getMileage() {
		return mileage;
	}
	public String getUserpl() {
		return userpl;
	}
	public String getRuntime() {
		return runtime;
	}
	public int getUserid() {
		return userid;
	}
	public String getVin() {
		return vin;
	}
	public String getUsercaryear() {
		return usercaryear;
	}
	public String getCaricon() {
		return caricon;
	}
	/**
	 * Prints only field values, with no hashCode or Object output, so two instances holding the
	 * same values produce identical strings.
	 */
	@Override
	public String toString() {
		return "UserCarModel [id=" + id + ", carbrandid=" + carbrandid
				+ ", factoryid=" + factoryid + ", factoryname=" + factoryname
				+ ", carmodelid=" + carmodelid + ", carmodelname="
				+ carmodelname + ", caryearid=" + caryearid + ", caryearname="
				+ caryearname + ", isdefault=" + isdefault + ", usergear="
				+ usergear + ", mileage=" + mileage + ", userpl=" + userpl
				+ ", runtime=" + runtime + ", userid=" + userid + ", vin="
				+ vin + ", usercaryear=" + usercaryear + ", caricon=" + caricon
				+ ", carlevelid=" + carlevelid + "]";
	}
    
}
