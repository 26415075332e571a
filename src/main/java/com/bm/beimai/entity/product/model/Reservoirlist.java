/*
 * One entry with an int ReservoirId, its name, and a product id string.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;

public class Reservoirlist implements Serializable {

	public int ReservoirId;

	public String ReservoirName;
	
	public String productid;

	public Reservoirlist() {
		super();
	}

}
