/*
 * Extends BaseResult and carries the response payload as UserInfo entries in item.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.UserInfo;

import java.util.List;

public class Result_UserInfo extends BaseResult {

	public List<UserInfo> item;
}
