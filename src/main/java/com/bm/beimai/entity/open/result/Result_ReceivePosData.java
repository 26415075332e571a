package com.bm.beimai.entity.open.result;

import java.io.Serializable;

public class Result_ReceivePosData implements Serializable {
    public String ext;//扩展字段，json格式
    /**
     * responseCode is text, so "00" keeps its leading zero when compared.
     */
    public String responseCode;// 响应码, 00表示成功, Q1失败
    public String responseDes;// 响应文字
}
