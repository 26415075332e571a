/*
 * Carries the inherited err and msg fields plus a list of AskInfo records, the same shape as
 * Result_MyAskList.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.AskInfo;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

/**
 * Function: 我的收藏 列表
 */
public class Result_MyCollectList extends BaseResult {
    public List<AskInfo> item;
}
