/*
 * Extends BaseResult and carries VatInvoice records in the item list, with the same shape as the
 * by-user result.
 */
package com.bm.beimai.entity.passport.result;

import com.bm.beimai.entity.base.BaseResult;
import com.bm.beimai.entity.passport.model.VatInvoice;

import java.util.List;

public class Result_GetVatinvoiceByVatinvoiceId extends BaseResult {
	

	/** 增值税发票列表*/
	public List<VatInvoice> item;
}
