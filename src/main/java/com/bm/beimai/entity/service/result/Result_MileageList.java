/*
 * Extends BaseResult with a public item list of Mileage values.
 */
package com.bm.beimai.entity.service.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.service.model.Mileage;

import java.util.List;

public class Result_MileageList extends BaseResult {
    public List<Mileage> item;
}
