/*
 * Extends BaseResult and carries the response payload as InstallShopSalesListSet entries held in
 * the public item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InstallShopSalesListSet;

import java.util.List;

public class Result_InstallShopSalesList extends BaseResult{
	public List<InstallShopSalesListSet> item;
}
