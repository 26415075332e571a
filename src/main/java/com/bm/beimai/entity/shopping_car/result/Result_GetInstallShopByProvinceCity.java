/*
 * Extends BaseResult with a public item list of InstallShop entries, null until assigned.
 */
package com.bm.beimai.entity.shopping_car.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.InstallShop;

import java.util.List;

//选择安装店
public class Result_GetInstallShopByProvinceCity extends BaseResult {
    public List<InstallShop> item;
}
