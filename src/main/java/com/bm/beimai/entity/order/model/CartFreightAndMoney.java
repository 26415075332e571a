/*
 * Serializable pairing of Freight options with one OrderMoney breakdown for the current cart.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单——根据购物车获取相应运费和相关费用
 */
public class CartFreightAndMoney implements Serializable {

    public List<Freight> freightlist;
    public OrderMoney ordermoney;
}
