/*
 * Carries the inherited err and msg fields plus a list of AskInfoDetail records.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.AskInfoDetail;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

public class Result_AskDetail extends BaseResult {
    public List<AskInfoDetail> item;
}
