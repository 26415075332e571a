/*
 * Extends BaseResult and carries InstallShopStockSet entries in item, the same element type as the
 * stock list result.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InstallShopStockSet;

import java.util.List;

public class Result_InstallShopStockDetail  extends BaseResult{
	public List<InstallShopStockSet> item;
}
