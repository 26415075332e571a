/*
 * Plain holder for one evaluation being saved: order id, product id, install shop id, a float
 * score, a tag string and the comment text. Each is set and read through matching setters and
 * getters with no checks, so unset strings stay null and the score stays 0.0.
 */
package com.bm.beimai.mode;

public class MyOrderSaveEvaluationMode {
	
	// 订单号
	private String orderid;
	// 产品Id
	private String productid;
	// 销售ID
	private String installshopid;
	// 销售评分
	private float commentscore;
	// 评价标签
	private String commenttag;
	// 评价内容
	private String commentcontent;
	
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	public void setProductid(String productid) {
		this.productid = productid;
	}
	
	public void setInstallshopid(String installshopid) {
		this.installshopid = installshopid;
	}
	
	/**
	 * Stored as a float, so a half-step score such as 4.5 is kept as given.
	 */
	public void setCommentscore(float commentscore) {
		this.commentscore = commentscore;
	}
	
	public void setCommenttag(String commenttag) {
		this.commenttag = commenttag;
	}
	
	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	// ----- getter --------
	public String getOrderid() {
		return orderid;
	}
	
	public String getProductid() {
		return productid;
	}
	
	public String getInstallshopid() {
		return installshopid;
	}

	public float getCommentscore() {
		return commentscore;
	}

	public String getCommenttag() {
		return commenttag;
	}

	public String getCommentcontent() {
		return commentcontent;
	}


}
