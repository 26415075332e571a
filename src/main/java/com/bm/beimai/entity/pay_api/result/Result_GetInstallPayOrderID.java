/*
 * Extends BaseResult and carries the response payload as PayInfo entries held in the item list.
 */
package com.bm.beimai.entity.pay_api.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.pay_api.model.PayInfo;

import java.util.List;

public class Result_GetInstallPayOrderID extends BaseResult{

	public List<PayInfo> item;
}
