/*
 * Carries the inherited err and msg fields plus a list of City records, the same shape as
 * Result_PostCity.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.install_shop.model.City;

import java.util.List;

public class Result_ProvinceCityAreaList extends BaseResult{
    public List<City> item;
}
