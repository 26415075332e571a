/*
 * Event object for a chosen invoice. Only index and label have getters; the eight other text
 * fields can be set but not read back through this class. Text fields that are never set stay
 * null, and index stays 0.
 */
package com.bm.beimai.model;

/**
 * EventBus event carrying the invoice chosen in InvoiceInfo_Activity: index = invoice type,
 * label = invoice title, the other texts = the invoice's further fields.
 */
public class ItemModel {
	private int index;
	private String label;
	private String caption;
	private String summary;
	private String detail;
	private String extra;
	private String note;
	private String remark;
	private String tip;
	private String url;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
