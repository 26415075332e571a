/*
 * Carries the inherited err and msg fields plus a list of SignInfo records, the same shape as
 * Result_SignIn.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.SignInfo;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

/**
 * Function: 签到明细 结果
 */
public class Result_SignInfo extends BaseResult {
    public List<SignInfo> item;
}
