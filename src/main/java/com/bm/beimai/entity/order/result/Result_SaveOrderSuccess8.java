/*
 * Extends BaseResult with a public item list of OrderSaveSuccess8 summaries.
 */
package com.bm.beimai.entity.order.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.order.model.OrderSaveSuccess8;

import java.util.List;

/**
 * 保存购物车信息
 */
public class Result_SaveOrderSuccess8 extends BaseResult {

    public List<OrderSaveSuccess8> item;
}
