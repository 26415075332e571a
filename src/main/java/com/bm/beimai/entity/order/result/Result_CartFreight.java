/*
 * Extends BaseResult with a public item list of Freight options.
 */
package com.bm.beimai.entity.order.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.order.model.Freight;

import java.util.List;

public class Result_CartFreight extends BaseResult {

    public List<Freight> item;
}
