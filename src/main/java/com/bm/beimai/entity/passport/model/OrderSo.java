package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class OrderSo implements Serializable {

    public long soid; // 订单ID
    public double sototal;//订单总价
    /**
     * sostatus uses 1 to 3; an unset 0 is none of them.
     */
    public int sostatus; // (1.申请 2.取消 3. 安装 )整形
    public List<OrderCarModel> carmodellist;// 每个子订单里的产品里面的汽车品牌
}
