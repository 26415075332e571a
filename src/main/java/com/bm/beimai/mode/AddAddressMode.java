/*
 * Serializable holder for one address record: receiver, mobile, email, postcode, detailed address
 * text, and three name/id pairs (tsheng/tshengid, tshi/tshiid, tqu/tquid). Fields are reached only
 * through plain getters and setters with no validation, so an unset int reads as 0 and an unset
 * String as null.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class AddAddressMode implements Serializable {

	private String detailadd;
	private int id;
	/**
	 * Kept as an int, not a boolean, so the class never decides which numbers count as default;
	 * any value set is returned unchanged.
	 */
	private int isdefault;
	private String mobile;
	private String postcode;
	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * Each name below has a separate int id, and the setters update them independently, so keeping
	 * a name and its id consistent is left to the caller.
	 */
	private String receiver;
	private String tqu;
	private int tquid;
	private String tsheng;
	private int tshengid;
	private String tshi;
	private int tshiid;
	private String email;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTsheng() {
		return tsheng;
	}
	public void setTsheng(String tsheng) {
		this.tsheng = tsheng;
	}
	public int getTshengid() {
		return tshengid;
	}
	public void setTshengid(int tshengid) {
		this.tshengid = tshengid;
	}
	public String getTshi() {
		return tshi;
	}
	public void setTshi(String tshi) {
		this.tshi = tshi;
	}
	public int getTshiid() {
		return tshiid;
	}
	public void setTshiid(int tshiid) {
		this.tshiid = tshiid;
	}
	public String getTqu() {
		return tqu;
	}
	public void setTqu(String tqu) {
		this.tqu = tqu;
	}
	public int getTquid() {
		return tquid;
	}
	public void setTquid(int tquid) {
		this.tquid = tquid;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getDetailadd() {
		return detailadd;
	}
	public void setDetailadd(String detailadd) {
		this.detailadd = detailadd;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	
}
