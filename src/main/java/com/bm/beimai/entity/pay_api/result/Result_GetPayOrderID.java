/*
 * Extends BaseResult and carries the response payload as PayInfo entries in the item list.
 */
package com.bm.beimai.entity.pay_api.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.pay_api.model.PayInfo;

import java.util.List;

public class Result_GetPayOrderID extends BaseResult{

	public List<PayInfo> item;
	
}
