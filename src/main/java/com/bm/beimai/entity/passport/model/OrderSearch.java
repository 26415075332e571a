/*
 * Serializable order row with customer text, four double amounts, a long orderid, sub-orders and a
 * BuyOrderBigInfo status.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class OrderSearch implements Serializable {

    public String adddate,// 时间
            username,// 客户姓名
            mobile,// 电话
            appointdate,// 预约接车时间
            usericon,// 客户头像图片
            statustext;// 客户状态文字描述
    public double paidprice, installfee, freight, ordertotal;// 金额合计
    public long orderid; //  订单ID
    /**
     * Each OrderSo nests OrderCarModel groups, which nest OrderItem entries, forming a three-level
     * tree.
     */
    public List<OrderSo> ordersolist; // 子订单
    public BuyOrderBigInfo bigstatus;

}
