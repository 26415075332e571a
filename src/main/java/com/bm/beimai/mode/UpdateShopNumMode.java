package com.bm.beimai.mode;

import java.io.Serializable;

/**
 * Cart item quantity change, carried as one text.
 */
public class UpdateShopNumMode implements Serializable {
	private String str;
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
}
