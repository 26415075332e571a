/*
 * Extends BaseResult and carries plain strings in the item list.
 */
package com.bm.beimai.entity.pay_api.result;

import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

public class Result_GetAlipayPreCode extends BaseResult {

	public List<String> item;

}
