/*
 * Carries the inherited err and msg fields plus a list of AskInfo records.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

public class Result_MyAnswerList extends BaseResult {

	public List<AskInfo> item;
	
}
