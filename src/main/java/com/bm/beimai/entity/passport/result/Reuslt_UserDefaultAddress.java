/*
 * Extends BaseResult and carries Address entries in item, even though a single default is looked
 * up.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.Address;

import java.util.List;

public class Reuslt_UserDefaultAddress extends BaseResult {

	public List<Address> item;

	
	
}
