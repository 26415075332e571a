/*
 * Extends BaseResult and carries InstallShopStockSet entries in item, the same element type as the
 * stock detail result.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InstallShopStockSet;

import java.util.List;

public class Result_InstallShopStockList extends BaseResult{
	public List<InstallShopStockSet> item;
}
