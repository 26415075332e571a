/*
 * Extends BaseResult and carries the response payload as InitComment entries in the item list.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.InitComment;

import java.util.List;

public class Result_InitComment extends BaseResult {

    public List<InitComment> item;
}
