/*
 * Serializable id and name pair for one payment type option.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;

public class PaymentType implements Serializable {

    public int paymenttypeid;
    public String paymenttypename;
}
