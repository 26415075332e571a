/*
 * Extends BaseResult with a public item list of CartDetail summaries, null until assigned.
 */
package com.bm.beimai.entity.shopping_car.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.shopping_car.model.CartDetail;

import java.util.List;

public class Result_ShoppingCart extends BaseResult {
    public List<CartDetail> item;
}
