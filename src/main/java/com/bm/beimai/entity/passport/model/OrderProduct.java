package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class OrderProduct implements Serializable {
    public String image, productname, caryear, prodstatus, sku;
    public long productid;
    public double saleprice;
    public int productnum;

    public long stockid;//商品主题ID
    public int installshopid;//安装店ID
    public int isinstall;//是否可以安装
    /**
     * iscancel and isreturn use codes starting at 1, so an unset 0 matches none of their listed
     * states.
     */
    public int iscancel;//是否可以取消 1.可取消 2.已取消订单状态
    public int isreturn;//付款订单状态 1.可申请退货 2.不能申请退货 3.退货申请中 4.退货已审批

    public String installname, installaddress;//安装点信息
    public int itemid, installnum, returnnum;
}
