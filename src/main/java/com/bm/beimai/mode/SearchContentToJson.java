/*
 * Carries search and paging parameters: a keyword, a product id, a comment type, factory, model,
 * year and car brand ids, an install shop id, and a page index and size. It is a Serializable bean
 * whose setters and getters store and return values unchanged, and whose toString dumps the whole
 * state for logging.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class SearchContentToJson implements Serializable{
	private String keyword;
	/**
	 * Stored as a long, unlike the int ids below, so product ids beyond the int range still fit.
	 */
	private long productid;//商品ID
	private String commenttype;//用户评论类型
	private int factoryid;// 品牌Id
	private int carmodelid;//  车型Id
	private int caryearid;//  年款Id
	private int carbrandid;// 车系ID
	private int installshopid;//安装店Id
	/**
	 * The paging fields are ints that default to 0. A caller that never sets them leaves both page
	 * index and page size at 0, and the class applies no minimum and no check.
	 */
	private int pageindex;
	private int pagesize;
	public int getCarbrandid() {
		return carbrandid;
	}
	public void setCarbrandid(int carbrandid) {
		this.carbrandid = carbrandid;
	}
	public int getInstallshopid() {
		return installshopid;
	}
	public void setInstallshopid(int installshopid) {
		this.installshopid = installshopid;
	}
	public int getCaryearid() {
		return caryearid;
	}
	public void setCaryearid(int caryearid) {
		this.caryearid = caryearid;
	}
	public int getCarmodelid() {
		return carmodelid;
	}
	public void setCarmodelid(int carmodelid) {
		this.carmodelid = carmodelid;
	}
	public int getFactoryid() {
		return factoryid;
	}
	public void setFactoryid(int factoryid) {
		this.factoryid = factoryid;
	}
	public String getCommenttype() {
		return commenttype;
	}
	public void setCommenttype(String commenttype) {
		this.commenttype = commenttype;
	}
	public long getProductid() {
		return productid;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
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
	/**
	 * Prints each field, then each getter's value again, then getClass(), hashCode() and Object's
	 * toString. The last two depend on object identity, so equal-valued instances produce
	 * different strings.
	 */
	@Override
	public String toString() {
		return "SearchContentToJson [keyword=" + keyword + ", productid="
				+ productid + ", commenttype=" + commenttype + ", factoryid="
				+ factoryid + ", carmodelid=" + carmodelid + ", caryearid="
				+ caryearid + ", carbrandid=" + carbrandid + ", installshopid="
				+ installshopid + ", pageindex=" + pageindex + ", pagesize="
				+ pagesize +", getCarbrandid()="
				+ getCarbrandid()
				+ ", getInstallshopid()=" + getInstallshopid()
				+ ", getCaryearid()=" + getCaryearid() + ", getCarmodelid()="
				+ getCarmodelid() + ", getFactoryid()=" + getFactoryid()
				+ ", getCommenttype()=" + getCommenttype()
				+ ", getProductid()=" + getProductid() + ", getKeyword()="
				+ getKeyword() + ", getPageindex()=" + getPageindex()
				+ ", getPagesize()=" + getPagesize() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	
		
}
