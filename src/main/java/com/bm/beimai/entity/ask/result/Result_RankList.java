/*
 * Carries the inherited err and msg fields plus a list of AskUser records.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.AskUser;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

public class Result_RankList extends BaseResult {

	public List<AskUser> item;
	
}
