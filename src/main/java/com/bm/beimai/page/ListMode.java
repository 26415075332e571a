/*
 * Serializable bean carrying the query parameters for a list request: three string IDs, two
 * integer IDs, a VIP flag, standard IDs and paging values. Its getters and setters use
 * all-lowercase suffixes such as getFactoryid, so callers see those names rather than the field
 * names.
 */
package com.bm.beimai.page;

import java.io.Serializable;

/**
 * 列表查询请求参数类
 * 
 */
public class ListMode implements Serializable{
	/**
	 * String fields start as null and int fields as 0 until their setters run; nothing here
	 * validates them.
	 */
	private String factoryId;
	private String carModelId;
	private String carYearId;
	private int rootId;
	private int classId;
	private String isVip;
	private String standardIds;
	/**
	 * Not initialized, so a fresh instance reports page index 0 and page size 0 until the setters
	 * are called.
	 */
	private int pageIndex;
	private int pageSize;
	
	@Override
	public String toString() {
		// Prints each field twice, once directly and once through its getter, then the runtime
		// class, the hash code and Object's default string. super.toString() here is Object's, so
		// there is no recursion.
		return "ListMode [factoryid=" + factoryId
				+ ", carmodelid=" + carModelId 
				+ ", caryearid=" + carYearId
				+ ", rootid=" + rootId 
				+ ", classid=" + classId 
				+ ", isvip=" + isVip 
				+ ", standardids=" + standardIds 
				+ ", pageindex=" + pageIndex 
				+ ", pagesize=" + pageSize
				+ ", getFactoryid()=" + getFactoryid() 
				+ ", getCarmodelid()=" + getCarmodelid() 
				+ ", getCaryearid()=" + getCaryearid()
				+ ", getRootid()=" + getRootid() 
				+ ", getClassid()=" + getClassid() 
				+ ", getIsvip()=" + getIsvip() 
				+ ", getStandardids()=" + getStandardids() 
				+ ", getPageindex()=" + getPageindex() 
				+ ", getPagesize()=" + getPagesize() 
				+ ", getClass()=" + getClass() 
				+ ", hashCode()=" + hashCode() 
				+ ", toString()=" + super.toString() + "]";
	}

	/** 品牌ID */
	public String getFactoryid() {
		return factoryId;
	}

	public void setFactoryid(String factoryId) {
		this.factoryId = factoryId;
	}

	/** 车系ID */
	public String getCarmodelid() {
		return carModelId;
	}

	public void setCarmodelid(String carModelId) {
		this.carModelId = carModelId;
	}

	/** 车款ID */
	public String getCaryearid() {
		return carYearId;
	}

	public void setCaryearid(String carYearId) {
		this.carYearId = carYearId;
	}

	/** 参照ID */
	public int getRootid() {
		return rootId;
	}

	public void setRootid(int rootId) {
		this.rootId = rootId;
	}

	/** 零件ID */
	public int getClassid() {
		return classId;
	}

	public void setClassid(int classId) {
		this.classId = classId;
	}

	/** 是否VIP */
	public String getIsvip() {
		return isVip;
	}

	public void setIsvip(String isVip) {
		this.isVip = isVip;
	}

	/** 零件标准ID */
	public String getStandardids() {
		return standardIds;
	}

	public void setStandardids(String standardIds) {
		this.standardIds = standardIds;
	}

	/** 页码 */
	public int getPageindex() {
		return pageIndex;
	}

	public void setPageindex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/** 页大小 */
	public int getPagesize() {
		return pageSize;
	}

	public void setPagesize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	
}
