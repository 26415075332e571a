/*
 * Carries the inherited err and msg fields plus a list of CityID pid/cid pairs.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.index.model.CityID;

import java.util.List;

public class Result_GetCityID extends BaseResult {
    public List<CityID> item;
}
