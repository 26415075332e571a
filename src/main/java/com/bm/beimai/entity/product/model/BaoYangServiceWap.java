/*
 * A service entry that lists its CommonProduct entries and holds num as a string; childs nests
 * more entries of this same type, forming a tree.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class BaoYangServiceWap implements Serializable {
		public int serviceid;
		public String servicename;
		public String standardids;
		public String unit;
		public String num;
		public List<CommonProduct> baoyangproductlist ;
		public boolean isHaveAdapter ;

		public List<BaoYangServiceWap> childs;
}
