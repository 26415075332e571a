/*
 * Extends BaseResult and carries UserCarModel entries in item, the same shape as the by-id result.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.UserCarModel;

import java.util.List;

public class Result_UserCarModelByUser extends BaseResult {

	public List<UserCarModel> item;
}
