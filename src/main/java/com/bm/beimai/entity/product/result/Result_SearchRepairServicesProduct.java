/*
 * Extends BaseResult with a public item list of RepairServiceProductSet entries, null until a
 * caller assigns it.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.RepairServiceProductSet;

import java.util.List;

public class Result_SearchRepairServicesProduct extends BaseResult {
    public List<RepairServiceProductSet> item;

}
