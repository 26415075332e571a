package com.bm.beimai.model;

/**
 * EventBus event carrying the product id chosen in popup2/BrandSelectPopup.
 */
public class NameModel {
	public String name;

	public NameModel(String name) {
		this.name = name;
	}
}
