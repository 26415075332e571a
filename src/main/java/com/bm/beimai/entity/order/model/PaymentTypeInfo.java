/*
 * Serializable group: one payment type id and name over its PaymentInfo entries.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;
import java.util.List;

/**
 * 支付方式列表
 */
public class PaymentTypeInfo implements Serializable {
    public int id;//支付类型ID
    public String name;//支付类型名称
    public List<PaymentInfo> paymentinfolist;
}
