/*
 * Serializable id and name group holding the OrderItem entries beneath it.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单 汽车整型 子订单品牌
 */
public class OrderCarModel implements Serializable {

    public int id;
    public String name;
    public List<OrderItem> orderitem;
}
