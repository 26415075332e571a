/*
 * Extends BaseResult with a public item list of BaoYangServiceWap entries, null until assigned.
 */
package com.bm.beimai.entity.product.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.product.model.BaoYangServiceWap;

import java.util.List;

public class Result_SearchBaoYangProductWap extends BaseResult{
	public List<BaoYangServiceWap> item;
}
