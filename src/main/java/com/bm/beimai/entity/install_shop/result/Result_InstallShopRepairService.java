/*
 * Extends BaseResult with a public item list of RepairService roots, each of which may nest child
 * services.
 */
package com.bm.beimai.entity.install_shop.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.RepairService;

import java.util.List;

/**
 * 维修服务
 */
public class Result_InstallShopRepairService extends BaseResult {

    public List<RepairService> item;
}
