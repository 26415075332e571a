/*
 * Pairs the inherited err and msg fields with a list of CommonStrPara single-string entries.
 */
package com.bm.beimai.entity.base;

import java.util.List;

public class Result_CommonStrPara extends BaseResult{
    public List<CommonStrPara> item;
}
