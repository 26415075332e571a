/*
 * Extends BaseResult with a public item list of InstallShopSet entries, null until assigned.
 */
package com.bm.beimai.entity.shopping_car.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.InstallShopSet;

import java.util.List;

//选择安装店搜索
public class Result_SearchInstallShopList extends BaseResult {
    public List<InstallShopSet> item;
}
