/*
 * Serializable aggregate bundling two int counts, a names string, a City tree list, InstallShop
 * entries and two CommonResult lists in one public, mutable object.
 */
package com.bm.beimai.entity.install_shop.model;

import com.bm.beimai.entity.base.CommonResult;

import java.io.Serializable;
import java.util.List;

/**
 * 安装店工单—添加—获取安装店信息
 */
public class InstallShopSet implements Serializable {

    public int allcount, cityinstallshopcount;
    public String provicecitynames;
    public List<City> citylist;
    public List<InstallShop> installshoplist;
    public List<CommonResult> installshoptypelist, scoreorderbylist;

}
