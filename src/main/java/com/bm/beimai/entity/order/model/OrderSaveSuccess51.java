/*
 * Serializable saved-order summary with a long orderid, install flag, shop id, three double
 * amounts and shop text; unlike OrderSaveSuccess8 it has no payment list.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;

/**
 * 保存购物车信息
 */
public class OrderSaveSuccess51 implements Serializable {
    public long orderid;
    public int isinstall,      /*是否安装 0-不安装 1-安装*/
            installshopid;
    public double totalprice, preferentialamount,/*优惠金额*/
            installfee;/*安装费*/

    public String installshopname, installshopaddress;
}
