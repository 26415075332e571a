package com.bm.beimai.mode;

import java.io.Serializable;

/**
 * Body of /Api/ShoppingCar/ShoppingCartConfirm: id = the chosen install shop, text = "1".
 */
public class SureOrderMode implements Serializable {
	private String id;
	private String text;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
