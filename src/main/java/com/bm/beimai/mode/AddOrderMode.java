/*
 * Mutable holder for the values used to place an order: address text and address id, contact
 * phone, invoice type and VAT invoice title, install fee and install shop, payment type, shipping
 * mode, receive way, recipient name and a remark. Every field is reached through a getter and
 * setter pair that stores or returns the value as given, and toString dumps them all.
 */
package com.bm.beimai.mode;

public class AddOrderMode {

	private String address;

	private String cellphone;

	/**
	 * An int id that reads 0 until set; it is stored independently of the free-text address, so
	 * the two can describe different places if only one is updated.
	 */
	private int addressid;

	private int invoicetype;

	/**
	 * The only double field; toString prints it with Java's default double formatting, so a fee of
	 * 20 appears as 20.0.
	 */
	private double installfee;

	private int installshopid;

	private int paymenttypeid;

	private String remark;

	private int receiveway;

	private String sendtousername;

	private int shippingmodeid;

	private String vatinvoicetitle;

	/**
	 * Prints every field twice, once directly and once through its getter, then getClass(),
	 * hashCode() and super.toString(). The super call runs Object.toString rather than this
	 * method, so there is no recursion; it prints the class name and the identity hash in hex, so
	 * the same hash appears once in decimal and once in hex.
	 */
	@Override
	public String toString() {
		return "AddOrderMode [address=" + address + ", cellphone=" + cellphone
				+ ", addressid=" + addressid + ", invoicetype=" + invoicetype
				+ ", installfee=" + installfee + ", installshopid="
				+ installshopid + ", paymenttypeid=" + paymenttypeid
				+ ", remark=" + remark + ", receiveway=" + receiveway
				+ ", sendtousername=" + sendtousername + ", shippingmodeid="
				+ shippingmodeid + ", vatinvoicetitle=" + vatinvoicetitle
				+ ", getAddress()=" + getAddress() + ", getCellphone()="
				+ getCellphone() + ", getAddressid()=" + getAddressid()
				+ ", getInvoicetype()=" + getInvoicetype()
				+ ", getInstallfee()=" + getInstallfee()
				+ ", getInstallshopid()=" + getInstallshopid()
				+ ", getPaymenttypeid()=" + getPaymenttypeid()
				+ ", getRemark()=" + getRemark() + ", getReceiveway()="
				+ getReceiveway() + ", getSendtousername()="
				+ getSendtousername() + ", getShippingmodeid()="
				+ getShippingmodeid() + ", getVatinvoicetitle()="
				+ getVatinvoicetitle() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public int getAddressid() {
		return addressid;
	}

	public void setAddressid(int addressid) {
		this.addressid = addressid;
	}

	public int getInvoicetype() {
		return invoicetype;
	}

	public void setInvoicetype(int invoicetype) {
		this.invoicetype = invoicetype;
	}

	public double getInstallfee() {
		return installfee;
	}

	public void setInstallfee(double installfee) {
		this.installfee = installfee;
	}

	public int getInstallshopid() {
		return installshopid;
	}

	public void setInstallshopid(int installshopid) {
		this.installshopid = installshopid;
	}

	public int getPaymenttypeid() {
		return paymenttypeid;
	}

	public void setPaymenttypeid(int paymenttypeid) {
		this.paymenttypeid = paymenttypeid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getReceiveway() {
		return receiveway;
	}

	public void setReceiveway(int receiveway) {
		this.receiveway = receiveway;
	}

	public String getSendtousername() {
		return sendtousername;
	}

	public void setSendtousername(String sendtousername) {
		this.sendtousername = sendtousername;
	}

	public int getShippingmodeid() {
		return shippingmodeid;
	}

	public void setShippingmodeid(int shippingmodeid) {
		this.shippingmodeid = shippingmodeid;
	}

	public String getVatinvoicetitle() {
		return vatinvoicetitle;
	}

	public void setVatinvoicetitle(String vatinvoicetitle) {
		this.vatinvoicetitle = vatinvoicetitle;
	}

}
