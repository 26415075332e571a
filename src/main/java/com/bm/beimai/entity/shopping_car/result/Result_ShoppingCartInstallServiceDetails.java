/*
 * Extends BaseResult with a public item list of ShoppingCartInstallServiceDetails entries, null
 * until assigned.
 */
package com.bm.beimai.entity.shopping_car.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.shopping_car.model.ShoppingCartInstallServiceDetails;

import java.util.List;

public class Result_ShoppingCartInstallServiceDetails extends BaseResult{
    public List<ShoppingCartInstallServiceDetails> item;
}
