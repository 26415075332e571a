/*
 * One service with its id, name, num and unit, plus its CommonProduct entries; unlike
 * BaoYangServiceWap it has no childs or flag.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class ResultBaoYangProductSet implements Serializable {
	public String servicename;
	public String num;
	public String unit;
	public int serviceid;
	public List<CommonProduct> baoyangproductlist;
	public ResultBaoYangProductSet()
	{

	}
}
