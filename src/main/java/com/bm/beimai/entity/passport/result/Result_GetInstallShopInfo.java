/*
 * Extends BaseResult and carries the response payload as InstallInfo entries in the item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InstallInfo;

import java.util.List;

public class Result_GetInstallShopInfo extends BaseResult {

    public List<InstallInfo> item;
}
