/*
 * Serializable id and name pair, listed in OrderConfirm's receivewaylist field.
 */
package com.bm.beimai.entity.order.model;

import java.io.Serializable;

/**
 * 安装方式集合
 */
public class ReceiveWay implements Serializable {

    public int receivewayid;
    public String receivewayname;
}
