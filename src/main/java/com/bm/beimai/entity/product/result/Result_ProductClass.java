/*
 * Same shape as Result_CarUseProductClass: BaseResult plus a public item list of ProductClass
 * entries.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.ProductClass;

import java.util.List;

public class Result_ProductClass extends BaseResult {
    public List<ProductClass> item;
}
