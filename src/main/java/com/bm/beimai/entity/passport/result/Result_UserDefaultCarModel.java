/*
 * Extends BaseResult and carries UserCarModel entries in item, even though a single default is
 * looked up.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.UserCarModel;

import java.util.List;

public class Result_UserDefaultCarModel extends BaseResult {

	public List<UserCarModel> item;
}
