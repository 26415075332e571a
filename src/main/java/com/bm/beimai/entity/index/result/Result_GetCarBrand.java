/*
 * Carries the inherited err and msg fields plus a list of CarBrand records.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.index.model.CarBrand;

import java.util.List;

public class Result_GetCarBrand extends BaseResult {
    public List<CarBrand> item;
}
