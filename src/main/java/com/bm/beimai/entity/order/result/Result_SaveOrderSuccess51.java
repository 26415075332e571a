/*
 * Extends BaseResult with a public item list of OrderSaveSuccess51 summaries.
 */
package com.bm.beimai.entity.order.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.order.model.OrderSaveSuccess51;

import java.util.List;

public class Result_SaveOrderSuccess51 extends BaseResult {

    public List<OrderSaveSuccess51> item;
}
