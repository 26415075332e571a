/*
 * Extends BaseResult and carries the response payload as InstallOrderBill entries held in the
 * public item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InstallOrderBill;

import java.util.List;

public class Result_InstallOrderBill  extends BaseResult{
	public List<InstallOrderBill> item;
	
}
