/*
 * Groups CommonProduct entries under one standard product, identified by its standardid and
 * standardname.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class RepairServiceProductSet  implements Serializable {
	public int standardid;
	public String standardname;
	public List<CommonProduct> repairserviceproductlist;
	
	public RepairServiceProductSet()
	{
		super();
	}
}
