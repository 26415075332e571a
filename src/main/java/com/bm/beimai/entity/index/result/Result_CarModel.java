/*
 * Carries the inherited err and msg fields plus a list of CarModel records.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.index.model.CarModel;

import java.util.List;

public class Result_CarModel extends BaseResult {
    public List<CarModel> item;
}
