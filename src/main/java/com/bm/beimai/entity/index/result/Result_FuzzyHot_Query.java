/*
 * Carries the inherited err and msg fields plus a list of FuzzyPrompt entries, the same shape as
 * Result_FuzzyGuess.
 */
package com.bm.beimai.entity.index.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.FuzzyPrompt;

import java.util.List;

public class Result_FuzzyHot_Query extends BaseResult {
    public List<FuzzyPrompt> item;
}
