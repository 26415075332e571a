/*
 * Serializable data holder for one row of the sortable list: a name, an avatar url, the sort
 * letters used for ordering and headers, and further string fields, each with a getter and setter.
 */
package com.bm.beimai.softlistview;

import java.io.Serializable;

public class SortModel implements Serializable{

	private String id;
	private String fir;
	private String isShot;
	private String chcode;
	//名字
	private String name;   
	//简拼
	private String sortLetters;  
	//头像的路径
	private String url;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFir() {
		return fir;
	}
	public void setFir(String fir) {
		this.fir = fir;
	}
	public String getIsShot() {
		return isShot;
	}
	public void setIsShot(String isShot) {
		this.isShot = isShot;
	}
	public String getChcode() {
		return chcode;
	}
	public void setChcode(String chcode) {
		this.chcode = chcode;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Both comparators and SortAdapter call methods on this value, so it must be non-null, and
	 * SortAdapter also needs at least one character.
	 */
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
