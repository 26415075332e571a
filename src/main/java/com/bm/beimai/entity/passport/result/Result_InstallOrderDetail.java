/*
 * Extends BaseResult and carries the response payload as InstallOrderDetail entries held in the
 * public item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InstallOrderDetail;

import java.util.List;

public class Result_InstallOrderDetail  extends BaseResult{
	public List<InstallOrderDetail> item;
	
}
