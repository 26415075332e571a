package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * Holds one withdrawal record; Result_GetWithdrawList carries a list of these.
 */
public class WithdrawInfo implements Serializable {

	/**
	 * amount is a binary double, so round it before comparing; 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	public double amount;
	public String drawtime;
	public String status;
	
	public WithdrawInfo() {
		super();
	}

}
