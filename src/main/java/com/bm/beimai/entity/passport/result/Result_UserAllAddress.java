/*
 * Extends BaseResult and carries Address entries in item, with the same shape as the user address
 * result.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.Address;

import java.util.List;

public class Result_UserAllAddress extends BaseResult {
	
	/** 收货地址列表*/
	public List<Address> item;

}
