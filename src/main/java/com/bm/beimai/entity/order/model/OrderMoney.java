/*
 * Serializable breakdown of two int counts and six double amounts, used by CartFreightAndMoney and
 * OrderConfirm.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;

/**
 * 订单相关费用集合
 */
public class OrderMoney implements Serializable {

    public int quantity, installnum;

    public double amount, vipdiscount, freight, installfee,
            preferentialmoney, ordertotal;
}
