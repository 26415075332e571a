/*
 * Extends BaseResult with a public item list of OrderConfirm aggregates.
 */
package com.bm.beimai.entity.order.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.order.model.OrderConfirm;

import java.util.List;

public class Result_OrderConfirm extends BaseResult {

    public List<OrderConfirm> item;
}
