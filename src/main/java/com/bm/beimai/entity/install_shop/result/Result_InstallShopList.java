/*
 * Extends BaseResult with a public item list of InstallShopSet aggregates, each carrying counts,
 * cities, shops and CommonResult lists.
 */
package com.bm.beimai.entity.install_shop.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.InstallShopSet;

import java.util.List;

/**
 * 安装店信息
 */
public class Result_InstallShopList extends BaseResult {

    public List<InstallShopSet> item;
}
