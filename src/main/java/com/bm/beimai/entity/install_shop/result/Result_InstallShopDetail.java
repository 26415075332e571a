/*
 * Extends BaseResult with a public item list of InstallShop entries rather than a single shop.
 */
package com.bm.beimai.entity.install_shop.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.InstallShop;

import java.util.List;

/**
 * 安装店信息
 */
public class Result_InstallShopDetail extends BaseResult {

    public List<InstallShop> item;
}
