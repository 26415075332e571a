package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单 汽车整型 详细信息
 */
public class MyOrderDetail implements Serializable {

    public int isinstallfinish;//安装点完成操作 1=已完成安装(只有未评价并且在安装点跟踪的才可以完成安装 点击完成 1=表示已完成) 0=未完成

    public String installname,/*安装点名称*/
            installaddress,/*安装点地址*/
            receiver, phone, address, adddate, orderstatus, orderstatustxt,
            installorderstatustxt,/*安装点订单状态*/
            expresscompany, /*物流公司*/
            invoicetypename, paytypename;
    public long orderid, soid;
    public int paytypeid, /*支付方式 1-线上支付 2-当面付款 3-无需付款*/
            invoicetypeid, /*发票信息 1-每天开*/
            installnum, /*安装商品件数*/
            installshopid; /*安装点id*/
    /**
     * producttotal already has the discount taken off, e.g. 100 in goods less 10 off arrives as
     * 90, so subtracting the discount again double counts; shouldtotal is sent, not summed here.
     */
    public double producttotal,/*商品总价 - 优惠 */
            installfee, /*安装费*/
            freight,/*物流运费*/
            shouldtotal,/*应付总价*/
            soordertotal,/*子单总价*/
            sopaidprice;/*子单 已支付金额*/
    public BuyOrderBigInfo bigstatus; /*总订单描述*/
    public BuyOrderSmallInfo smallstatus;/*子订单描述*/

    public List<DetailCarModel> carmodellist;/*汽车品牌*/
    public List<StatusProgress> statusprogress;
    public List<KuaiDiData> expressinfo;
}
