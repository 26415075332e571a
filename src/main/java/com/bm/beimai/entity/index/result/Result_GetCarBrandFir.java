/*
 * Carries the inherited err and msg fields plus a list of BrandFir text/value pairs.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.index.model.BrandFir;

import java.util.List;

public class Result_GetCarBrandFir extends BaseResult {
    public List<BrandFir> item;
}
