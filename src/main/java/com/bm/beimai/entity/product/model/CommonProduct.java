/*
 * Product record used as the element type of the product lists in this package's sets and results,
 * carrying pricing, category, brand, vehicle and install fields; copyFrom overwrites this
 * instance's fields with another instance's.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class CommonProduct implements Serializable {

	public String producttitle;// 商品标题

	public String smallpic;// 缩略图

	/**
	 * Selling and original prices are strings, while volume and installfee are doubles, so price
	 * arithmetic must parse these two first.
	 */
	public String bmprice;// 商品售价

	public String mkprice;// 商品原价

	public String remark;// 型号规格

	public String id;// 商品id

	public String techparam;// 搜索产品技术参数

	public int fittype;// 产品匹配度

	public int isformal;// 商品是否正品

	public int isselection;// 商品是否精选

	public int standardid;// 二级分类标准产品ID

	public String standardname;// 二级分类标准产品名称

	public int productbrandid;// 商品品牌ID

	public String productbrandname;// 商品品牌名称

	public int carbrandid;// 品牌

	public int factoryid;// 厂家

	public int carmodelid;// 车型

	public int caryearid;// 车年

	public int buycount;// 购买数量

	/**
	 * Selection state for a checkbox, which copyFrom copies along with the data fields.
	 */
	public boolean ischeck;// 是否选择checkBox

	public int isyoupin;// 是否有优品

	public double volume;// 容量

	public int isseckill;

	public int isinstall;// 是否安装

	public double installfee;// 安装费用

	public String cartitemid;

	public long stockid;

	public int rootid;// 一级分类ID

	public String rootname;// 一级分类名称

	public int classid; // 标准产品ID

	public String classname;// 标准产品名称

	public List<Optionalbrandlist> optionalbrandlist;

	public long bmid;

	public CommonProduct()
	{
		super();
	}

	/** 从另一个商品复制全部字段值 */
	public void copyFrom(CommonProduct product) {
		// A null source returns at once and leaves every field of this object as it was.
		if(product == null)
			return;

		// Each of the 33 fields is assigned here, so a field added to the class needs a matching
		// line or the target keeps its own old value for it.
		this.isseckill = product.isseckill;
		this.bmprice = product.bmprice;
		this.id = product.id;
		this.carbrandid = product.carbrandid;
		this.factoryid = product.factoryid;
		this.carmodelid = product.carmodelid;
		this.caryearid = product.caryearid;
		this.mkprice = product.mkprice;
		this.productbrandid = product.productbrandid;
		this.productbrandname = product.productbrandname;
		this.remark = product.remark;
		this.smallpic = product.smallpic;
		this.standardid = product.standardid;
		this.standardname = product.standardname;
		this.techparam = product.techparam;
		this.fittype = product.fittype;
		this.isselection = product.isselection;
		this.volume = product.volume;
		this.buycount = product.buycount;
		this.isinstall = product.isinstall;
		this.cartitemid = product.cartitemid;
		this.installfee = product.installfee;
		this.isformal = product.isformal;
		this.isyoupin = product.isyoupin;
		this.rootid = product.rootid;
		this.rootname = product.rootname;
		this.classid = product.classid;
		this.classname = product.classname;
		this.stockid = product.stockid;
		this.producttitle = product.producttitle;
		// Only the list reference is assigned, so both objects then share one list, and a change
		// made through either one shows in the other.
		this.optionalbrandlist = product.optionalbrandlist;
		this.bmid = product.bmid;
		this.ischeck = product.ischeck;
	}
}
