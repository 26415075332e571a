/*
 * Carries the inherited err and msg fields plus a list of AskInfo records, the same shape as
 * Result_AnswerList.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

/**
 * Function: 问答列表 实体类
 */
public class Result_AskList extends BaseResult {
    public List<AskInfo> item;
}
