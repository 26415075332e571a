/*
 * Extends BaseResult and carries the response payload as UserCarModel entries in the item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.UserCarModel;

import java.util.List;

public class Result_UserCarModelById extends BaseResult {

	public List<UserCarModel> item;
}
