/*
 * Extends BaseResult with a public item list of BaoYangService trees, null until assigned.
 */
package com.bm.beimai.entity.service.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.service.model.BaoYangService;

import java.util.List;

public class Result_BaoYangService extends BaseResult {
    public List<BaoYangService> item;
}
