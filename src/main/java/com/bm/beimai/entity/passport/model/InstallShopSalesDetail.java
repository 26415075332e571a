/*
 * Serializable sales line item with six int ids and counts, a long productid, a double sellprice
 * and four string descriptors such as slot and source.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class InstallShopSalesDetail implements Serializable {

    public int id, installshopid, cartautoid, stockid,     /*商品主题ID*/
            iCount, sourcecode;

    public long productid;

    public double sellprice;    /*商品货架价格*/

    public String slotpos,    /*货位*/
            viprange,       /*会员价区间*/
            productname,    /*商品名称*/
            goodssource; /* 商品来源*/
}
