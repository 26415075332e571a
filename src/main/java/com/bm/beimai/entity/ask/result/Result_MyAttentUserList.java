/*
 * Carries the inherited err and msg fields plus a list of AskUser records, the same shape as
 * Result_AskUser.
 */
package com.bm.beimai.entity.ask.result;

import com.bm.beimai.entity.ask.model.AskUser;
import com.bm.beimai.entity.base.BaseResult;

import java.util.List;

/**
 * Function: 我的关注 列表
 */
public class Result_MyAttentUserList extends BaseResult {
    public List<AskUser> item;
}
