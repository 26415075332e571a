/*
 * One selectable brand for a product: its int brand id and name, a product id string, and its
 * Reservoirlist entries.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class Optionalbrandlist implements Serializable {

	public int brandid;

	public String brandName;

	public String productid;

	public List<Reservoirlist> reservoirlist;

	public Optionalbrandlist() {
		super();
	}

}
