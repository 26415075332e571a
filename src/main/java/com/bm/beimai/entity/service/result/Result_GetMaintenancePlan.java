/*
 * Same shape as Result_BaoYangService: BaseResult plus a public item list of BaoYangService nodes.
 */
package com.bm.beimai.entity.service.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.service.model.BaoYangService;

import java.util.List;

//里程的维护计划
public class Result_GetMaintenancePlan extends BaseResult {
    public List<BaoYangService> item;
}
