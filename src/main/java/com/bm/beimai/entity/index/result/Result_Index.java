/*
 * Carries the inherited err and msg fields plus a list of Index aggregates, each holding four
 * lists.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.index.model.Index;

import java.util.List;

public class Result_Index extends BaseResult{
    public List<Index> item;
}
