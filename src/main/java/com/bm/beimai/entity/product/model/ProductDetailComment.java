package com.bm.beimai.entity.product.model;

import java.io.Serializable;
import java.util.List;

/**
 * One comment on a product, with install service and time, text, a string add time, tags, and the
 * commenting user's int id, nickname and avatar URL.
 */
public class ProductDetailComment implements Serializable {

	/** 安装服务*/
	public String installservice;

	/** 指定时间*/
	public String installtime;

	/** 商品评论描述*/
	public String commenttitle;

	public String addtime;

	/** 评论标签列表*/
	public List<CommentTag> commenttaglist;

	/** 用户id*/
	public int userid;

	/** 用户昵称*/
	public String usermame;

	/** 用户头像*/
	public String userlogourl;

	public ProductDetailComment()
	{
		super();
	}

}
