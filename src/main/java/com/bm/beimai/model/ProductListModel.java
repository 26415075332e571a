package com.bm.beimai.model;

import com.bm.beimai.entity.product.model.CommonProduct;

import java.util.List;

/**
 * EventBus event from SelectBaoyangProject: the products chosen for one maintenance item,
 * with the service index (grandPosition) and the item index in that service (groupPosition).
 */
public class ProductListModel {
	private int grandPosition;
	private int groupPosition;
	private List<CommonProduct> products;

	public int getGrandPosition() {
		return grandPosition;
	}

	public void setGrandPosition(int grandPosition) {
		this.grandPosition = grandPosition;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public List<CommonProduct> getProducts() {
		return products;
	}

	public void setProducts(List<CommonProduct> products) {
		this.products = products;
	}
}
