/*
 * A property node holding an icon, a name and an int id, whose childs list nests further
 * ProductProperties to form a tree.
 */
package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

public class ProductProperties implements Serializable{

	public String icon;//图标
	public String text;//属性名称
	public int id;// 属性id

	public List<ProductProperties> childs;// 子属性集合

	public ProductProperties(){
		super();
	}


}
