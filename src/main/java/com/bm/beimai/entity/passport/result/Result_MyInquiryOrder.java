/*
 * Extends BaseResult and carries the response payload as MyInquiryOrderList entries held in the
 * public item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.MyInquiryOrderList;

import java.util.List;

public class Result_MyInquiryOrder extends BaseResult {

	public List<MyInquiryOrderList> item;
}
