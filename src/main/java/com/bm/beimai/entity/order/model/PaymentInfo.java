/*
 * Serializable payment-method entry: int id, ordering and class fields plus five string
 * descriptors.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;

/**
 * 支付方式总类
 */
public class PaymentInfo implements Serializable {

    public int id, ordernumber,/*排序*/
            classid;        /*分类*/
    public String shortname, paymentname, demo, paymentapi, showimg;
}
