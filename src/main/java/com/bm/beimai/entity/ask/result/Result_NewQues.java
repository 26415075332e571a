/*
 * Carries the inherited err and msg fields plus a list of CommonKeyValueResult string key/value
 * pairs.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.base.CommonKeyValueResult;

import java.util.List;

public class Result_NewQues extends BaseResult {

	public List<CommonKeyValueResult> item;
	
}
