package com.bm.beimai.mode;

import java.io.Serializable;

/**
 * One row of the search history (table history, column h_name).
 */
public class HistoryShowBean implements Serializable{
	private String jingdian;

	public String getJingdian() {
		return jingdian;
	}

	public void setJingdian(String jingdian) {
		this.jingdian = jingdian;
	}
}
