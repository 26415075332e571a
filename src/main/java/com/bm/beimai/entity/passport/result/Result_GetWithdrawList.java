/*
 * Extends BaseResult and carries the response payload as WithdrawInfo entries in the item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.WithdrawInfo;

import java.util.List;

public class Result_GetWithdrawList extends BaseResult {

    public List<WithdrawInfo> item;
}
