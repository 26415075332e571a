/*
 * Extends BaseResult and carries the response payload as WxSign entries in the item list.
 */
package com.bm.beimai.entity.pay_api.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.pay_api.model.WxSign;

import java.util.List;

public class Result_GetWxSign extends BaseResult{
	
	public List<WxSign> item;
}
