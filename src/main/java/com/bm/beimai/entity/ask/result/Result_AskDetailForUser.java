/*
 * Carries the inherited err and msg fields plus a list of AnswerDetail records.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.AnswerDetail;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

public class Result_AskDetailForUser extends BaseResult {
    public List<AnswerDetail> item;
}
