/*
 * Serializable pair of strings, context and time, per logistics record.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * 订单物流信息
 */
public class KuaiDiData implements Serializable {

    public String context, time;
}
