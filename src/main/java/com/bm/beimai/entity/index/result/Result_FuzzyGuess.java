/*
 * Carries the inherited err and msg fields plus a list of FuzzyPrompt entries, the element type
 * shared with two other results.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.FuzzyPrompt;

import java.util.List;

/**
 * @描述：模糊查询 来源产品查询
 */
public class Result_FuzzyGuess extends BaseResult{
    public List<FuzzyPrompt> item;
}
