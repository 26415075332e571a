package com.bm.beimai.mode;

import java.io.Serializable;

/**
 * 订单状态（订单列表页面保存的状态数据）
 */
public class OrderStateMode implements Serializable {
}
