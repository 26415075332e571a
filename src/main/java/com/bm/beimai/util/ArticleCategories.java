package com.bm.beimai.util;

/**
 * 文章分类
 */
public class ArticleCategories {
	/**
	 * 文章分类
	 */
	public static final String[] categories = new String[] { "最新", "汽车保养",
			"故障维修", "行车知识" };
	/**
	 * 较短的分类列表
	 */
	public static final String[] shortCategories = new String[] { "最新", "汽车保养" };
}
