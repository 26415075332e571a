/*
 * Extends BaseResult with one public list, item, of CommonProductSet entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.CommonProductSet;

import java.util.List;

public class Result_CarUseProduct extends BaseResult {
    public List<CommonProductSet> item;
}
