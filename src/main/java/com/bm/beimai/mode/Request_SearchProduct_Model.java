/*
 * Search request for products: keyword, category ids, brand, price range, sort settings, paging
 * and a list of chosen properties, each kept in a plain field with a getter and a setter. A field
 * that is never set keeps its Java default, so an int filter holds 0 and the property list stays
 * null.
 */
package com.bm.beimai.mode;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON body of /Api/Product/SearchProduct and /Api/Product/CarUseProduct.
 */
public class Request_SearchProduct_Model implements Serializable{
	private String keyword;
	private int rootid;
	private int classid;
	private int brandid;
	/**
	 * Prices are whole numbers, so a fractional price cannot be carried here.
	 */
	private int startprice;
	private int endprice;
	/**
	 * The sort and paging ints are stored exactly as given; this class checks none of them against
	 * a range.
	 */
	private int iorderbyfield;
	private int iorderbysort;
	private int pageindex;
	private int pagesize;
	/**
	 * Null until setProductroperty is called; the setter keeps the caller's list itself, so later
	 * changes to that list show up here.
	 */
	private List<ProductropertyEntity> productroperty;

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getRootid() {
		return rootid;
	}
	public void setRootid(int rootid) {
		this.rootid = rootid;
	}
	public int getClassid() {
		return classid;
	}
	public void setClassid(int classid) {
		this.classid = classid;
	}
	public int getBrandid() {
		return brandid;
	}
	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}
	public int getStartprice() {
		return startprice;
	}
	public void setStartprice(int startprice) {
		this.startprice = startprice;
	}
	public int getEndprice() {
		return endprice;
	}
	public void setEndprice(int endprice) {
		this.endprice = endprice;
	}
	public int getIorderbyfield() {
		return iorderbyfield;
	}
	public void setIorderbyfield(int iorderbyfield) {
		this.iorderbyfield = iorderbyfield;
	}
	public int getIorderbysort() {
		return iorderbysort;
	}
	public void setIorderbysort(int iorderbysort) {
		this.iorderbysort = iorderbysort;
	}
	public int getPageindex() {
		return pageindex;
	}
	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}
	public int getPagesize() {
		return pagesize;
	}
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	public List<ProductropertyEntity> getProductroperty() {
		return productroperty;
	}
	public void setProductroperty(List<ProductropertyEntity> productroperty) {
		this.productroperty = productroperty;
	}

	/**
	 * One chosen property: nid/name of the property, vid/value of the chosen child.
	 */
	public static class ProductropertyEntity implements Serializable{
		private int nid;
		private String name;
		private int vid;
		private String value;

		public int getNid() {
			return nid;
		}
		public void setNid(int nid) {
			this.nid = nid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getVid() {
			return vid;
		}
		public void setVid(int vid) {
			this.vid = vid;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
}
