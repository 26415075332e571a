/*
 * A category node whose childs list holds nested ProductClass nodes, so categories form a tree;
 * each node also carries its own standlist of CommonResult entries and a long orderid.
 */
package com.bm.beimai.entity.product.model;

import com.bm.beimai.entity.base.CommonResult;

import java.io.Serializable;
import java.util.List;

public class ProductClass implements Serializable{

	/** 分类id*/
	public int id;

	/** 分类名称*/
	public String classname;

	/** 图片*/
	public String smallpic;

	/** 排序*/
	public long orderid;

	/** 是否推荐*/
	public int isrecommend;

	/** 子对象列表*/
	public List<ProductClass> childs;
	
	public List<CommonResult> standlist;

	public ProductClass(){
		super();
	}

}
