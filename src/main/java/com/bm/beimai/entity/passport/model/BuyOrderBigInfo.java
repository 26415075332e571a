package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * 订单大状态描述
 */
public class BuyOrderBigInfo implements Serializable {

    /**
     * Each flag is an int where 1 means yes; unset reads 0.
     */
    public int isallpay,    /*总订单 是否全款 0=不全款 1=全款*/
            isallcancel,    /*是否全部取消*/
            isalldel,       /*是否全部删除*/
            isrefund;       /*是否退款*/
}
