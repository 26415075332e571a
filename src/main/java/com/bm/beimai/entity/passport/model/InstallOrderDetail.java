package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 安装店--工单--我的工单--订单详情
 */
public class InstallOrderDetail implements Serializable {

    public List<String> installprojectlist;

    public String username, telphone, appointdate, appointtxt, carmodel,
            finishdate, receivetxt, pickcartxt,/*取车信息*/
            accountstatusname, paymenttypename, receivetypename/*接车方式*/,
            accounttxt; /*0-取消, 1-接单, 2-绑定车牌，3-预约时间，4-上传检测单，5-工单出单，6-结算，7-安装点完成*/
    public String orderstatusname, paystatusname;/*支付状态名称*/
    public long orderid;
    public double orderamount, producttotal, installfee, profit, //（元）
            additionalprice, //（元） 追加金额
            paidprice, //（元） 已 支付金额
            shouldamount, //（元） 应 收金额
            transferprice, //（元）中转费
            waitrefund, //（元）待退款
            receiveamount;//（元）到账总金额

    /**
     * isalreadyaccount is not a plain 0/1 flag: 7 is also used, matching step 7 of the accounttxt
     * list, so test exact values rather than treating non-zero as settled.
     */
    public int isalreadyaccount; //0=未结算(结算) 1=已结算 需要提交已结算操作, 7=安装点完成
    public int isappoint; /*0=预约时间为空 照常显示,1否则取车时间*/
    public int iscancelall; /* 0=未取消 1=已取消*/
    public int isreceive; /*是否接单*/
    public int ispickcar;//是否取车，0否，1是
    public int isaccount;//是否结算，0否，1是
    public List<OrderProduct> installproduct, noinstallproduct;/*商品信息*/
}
