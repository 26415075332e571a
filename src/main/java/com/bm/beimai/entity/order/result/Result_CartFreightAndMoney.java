/*
 * Extends BaseResult with a public item list of CartFreightAndMoney aggregates, each pairing
 * freight with money.
 */
package com.bm.beimai.entity.order.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.order.model.CartFreightAndMoney;

import java.util.List;

public class Result_CartFreightAndMoney extends BaseResult {

    public List<CartFreightAndMoney> item;
}
