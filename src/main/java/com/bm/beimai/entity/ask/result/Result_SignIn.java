/*
 * Carries the inherited err and msg fields plus a list of SignInfo records.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.SignInfo;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

public class Result_SignIn extends BaseResult {

	public List<SignInfo> item;
	
}
