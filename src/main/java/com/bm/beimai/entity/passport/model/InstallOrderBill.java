/*
 * Serializable bill summary: four double amounts, count and status ints, plus a list of
 * InstallOrderBillDetail rows.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 安装店--应收应付账单首页列表
 */
public class InstallOrderBill implements Serializable {

    public double freezingamount,//  已结算金额(元)
            hangmoney,//（元）
            withdrawmoney,//（元）
            shouldamount;//（元）
    public int icount,
            status;

    public List<InstallOrderBillDetail> installorderbilllist;
}
