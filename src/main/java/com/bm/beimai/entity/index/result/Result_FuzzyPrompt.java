/*
 * Carries the inherited err and msg fields plus a list of FuzzyPrompt entries, the same shape as
 * Result_FuzzyHot_Query.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.FuzzyPrompt;

import java.util.List;

public class Result_FuzzyPrompt extends BaseResult {
    public List<FuzzyPrompt> item;
}
