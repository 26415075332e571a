/*
 * Extends BaseResult and carries the response payload as MyMsg entries in item.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.MyMsg;

import java.util.List;

public class Result_MyMsgList extends BaseResult {

	public List<MyMsg> item;
}
