/*
 * Query for inquiry records: a begin and end time plus the page index and size, filled only
 * through setters, since the class has no getters.
 */
package com.bm.beimai.mode;

/**
 * 询价记录的查询条件
 */
public class RecordMode {
	private String begintime;
	private String endtime;
	private int pageindex;
	private int pagesize;

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
