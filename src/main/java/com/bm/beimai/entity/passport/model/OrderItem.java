package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * 订单 汽车整型 子订单 商品详细
 */
public class OrderItem implements Serializable {

    public int itemid; /*子订单详细id*/
    public int prodnum;  /*商品数量*/
    public int isinstall; /*是否需要安装 0=不用 1=需要*/
    public int iscancel; /*是否已申请取消 0=否 1=是*/
    public int warehouseid; /*商品仓库id*/

    /**
     * price is per unit, so a line total is price × prodnum, e.g. 25.5 × 2 = 51.0.
     */
    public double price; /*商品 子订单单个价格*/
    public double installprice; /*商品安装价格*/
    public long prodid, stockid;
    public String prodname, smallpic;
    public BuyOrderSmallInfo smallstatus; /*子订单描述*/

}
