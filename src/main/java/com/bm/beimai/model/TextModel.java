package com.bm.beimai.model;

/**
 * EventBus event carrying one text value (the mileage chosen in MileageInfoActivity).
 */
public class TextModel {
	private String text;

	public TextModel(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
