/*
 * Extends BaseResult and carries CommonPageResultOfOrderSearch pages as a list in the public item
 * field.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.CommonPageResultOfOrderSearch;

import java.util.List;

public class Result_OrderSearch extends BaseResult {

	public List<CommonPageResultOfOrderSearch> item;
}
