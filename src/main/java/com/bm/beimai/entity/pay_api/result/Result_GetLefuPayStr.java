/*
 * Extends BaseResult and carries PayInfo entries in item, the same element type as the order-id
 * results.
 */
package com.bm.beimai.entity.pay_api.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.pay_api.model.PayInfo;

import java.util.List;

public class Result_GetLefuPayStr extends BaseResult{

    public List<PayInfo> item;

}
