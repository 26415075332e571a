/*
 * Extends BaseResult with a public item list of RepairService entries, null until assigned.
 */
package com.bm.beimai.entity.service.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.RepairService;

import java.util.List;

public class Result_RepairServices extends BaseResult {
    public List<RepairService> item;
}
