/*
 * Serializable shipping option holding an int id, a name and a double freight charge.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;

/**
 * 订单——根据购物车获取相应物流方式及运费
 */
public class Freight implements Serializable {

    public int shippingmodelid;
    public String shippingmodelname;
    public double freight;
}
