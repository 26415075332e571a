/*
 * Extends BaseResult and carries the response payload as InstallShopSalesDetailSet entries held in
 * the public item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InstallShopSalesDetailSet;

import java.util.List;

public class Result_InstallShopSalesDetail extends BaseResult{
	public List<InstallShopSalesDetailSet> item;
}
