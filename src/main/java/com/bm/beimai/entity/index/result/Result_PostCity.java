/*
 * Carries the inherited err and msg fields plus a list of City records, the same shape as
 * Result_ProvinceCityAreaList.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.City;

import java.util.List;

/**
 * Function: 格式化后的city数据
 */
public class Result_PostCity extends BaseResult {
    public List<City> item;
}
