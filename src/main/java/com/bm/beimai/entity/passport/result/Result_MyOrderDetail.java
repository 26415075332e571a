/*
 * Extends BaseResult and carries the response payload as MyOrderDetail entries in the item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.MyOrderDetail;

import java.util.List;

public class Result_MyOrderDetail extends BaseResult {

	public List<MyOrderDetail> item;
}
