package com.bm.beimai.activity.order.installorder;

import com.bm.beimai.MyWXPay;

/**
 * 安装订单的微信/支付宝支付(extras "type" = "微信"/"支付宝", "orderid", "payamount")：
 * 与 MyWXPay 是同一个页面，这里是它在安装订单中的名字。
 */
public class InstallOrderPayWXActivity extends MyWXPay {
}
