package com.bm.beimai.entity.open.result;

import java.io.Serializable;

public class Result_GetOrderAmount implements Serializable {
    public String responseCode;//响应码, 00表示成功, 其他都有错误
    public String responseDes;//响应文字
    public String orderId;//订单号(响应时返回请求原文)
    /**
     * amt is text in fen: "1234" is 12.34 yuan after dividing by 100.
     */
    public String amt;//单位—分
    public String print;//厂商需要打印的字段
    public String show;//厂商需要显示的字段
    public String ext;//扩展字段，json格式
}
