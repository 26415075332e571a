/*
 * Holds the details for saving an invoice: company and taxpayer identity, registered address and
 * phone, bank account, the ticket receiver's name, mobile, region ids and address text, two image
 * references, and a record id. It is a mutable bean with one setter and one getter per field and
 * no logic, so callers fill it field by field and read back exactly what they stored.
 */
package com.bm.beimai.mode;

/**
 * Declares no constructor, so only the implicit no-argument one exists. Every String field starts
 * as null and every int field as 0 until its setter runs.
 */
public class SaveInvoiceMode {
   private String companyname;
   private String taxpayerid;
   private String regaddress;
   private String regtel;
   private String openbank;
   private String bankid;
   private String ticketname;
   private String ticketmobile;
   /**
    * The three region ids are ints, so an unset province, city or area reads back as 0 rather than
    * null.
    */
   private int ticketprovinceid;
   private int ticketcityid;
   private int ticketareaid;
   private String ticketAddressinfo;
   private String taximage;
   private String taxpayerimage;
   /**
    * An id that was never set also reads 0, and nothing in the class tells that apart from a real
    * id of 0.
    */
   private int id;
public void setCompanyname(String companyname) {
	this.companyname = companyname;
}
public void setTaxpayerid(String taxpayerid) {
	this.taxpayerid = taxpayerid;
}
public void setRegaddress(String regaddress) {
	this.regaddress = regaddress;
}
public void setRegtel(String regtel) {
	this.regtel = regtel;
}
public void setOpenbank(String openbank) {
	this.openbank = openbank;
}
public void setBankid(String bankid) {
	this.bankid = bankid;
}
public void setTicketname(String ticketname) {
	this.ticketname = ticketname;
}
public void setTicketmobile(String ticketmobile) {
	this.ticketmobile = ticketmobile;
}
public void setTicketprovinceid(int ticketprovinceid) {
	this.ticketprovinceid = ticketprovinceid;
}
public void setTicketcityid(int ticketcityid) {
	this.ticketcityid = ticketcityid;
}
public void setTicketareaid(int ticketareaid) {
	this.ticketareaid = ticketareaid;
}
public void setTicketAddressinfo(String ticketAddressinfo) {
	this.ticketAddressinfo = ticketAddressinfo;
}
public void setTaximage(String taximage) {
	this.taximage = taximage;
}
public void setTaxpayerimage(String taxpayerimage) {
	this.taxpayerimage = taxpayerimage;
}
public void setId(int id) {
	this.id = id;
}
public String getCompanyname() {
	return companyname;
}
public String getTaxpayerid() {
	return taxpayerid;
}
public String getRegaddress() {
	return regaddress;
}
public String getRegtel() {
	return regtel;
}
public String getOpenbank() {
	return openbank;
}
public String getBankid() {
	return bankid;
}
public String getTicketname() {
	return ticketname;
}
public String getTicketmobile() {
	return ticketmobile;
}
public int getTicketprovinceid() {
	return ticketprovinceid;
}
public int getTicketcityid() {
	return ticketcityid;
}
public int getTicketareaid() {
	return ticketareaid;
}
public String getTicketAddressinfo() {
	return ticketAddressinfo;
}
public String getTaximage() {
	return taximage;
}
public String getTaxpayerimage() {
	return taxpayerimage;
}
public int getId() {
	return id;
}
   
}
