/*
 * Serializable saved-order summary with the same fields as OrderSaveSuccess51, plus a nested list
 * of payment types.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保存购物车信息
 */
public class OrderSaveSuccess8 implements Serializable {

    public long orderid;

    public int isinstall;       //是否安装 0-不安装 1-安装
    public int installshopid;    //安装店id，isinstall=0，为0

    public double preferentialamount; //优惠金额
    public double installfee;         //安装费
    public double totalprice;

    public String installshopname, installshopaddress;
    /**
     * Each PaymentTypeInfo in turn nests a PaymentInfo list, giving a two-level payment structure.
     */
    public List<PaymentTypeInfo> paymenttypeinfolist;
}
