/*
 * Holds a RepairService list without extending BaseResult or implementing Serializable.
 */
package com.bm.beimai.entity.service.result;

import com.bm.beimai.entity.install_shop.model.RepairService;

import java.util.List;

public class RepairServiceList {
    public List<RepairService> repairServices;
}
