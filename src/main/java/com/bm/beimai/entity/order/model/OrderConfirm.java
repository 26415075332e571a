/*
 * Serializable order-confirmation aggregate combining the user address, install shop, products,
 * choice lists for receive way, shipping and payment, and money totals.
 */
package com.bm.beimai.entity.order.model;

import com.bm.beimai.entity.install_shop.model.InstallShop;
import com.bm.beimai.entity.passport.model.Address;
import com.bm.beimai.entity.product.model.CommonProduct;

import java.io.Serializable;
import java.util.List;

public class OrderConfirm implements Serializable {

    public Address useraddress;
    public InstallShop installshop;
    public List<CommonProduct> productlist;
    //	安装方式集合
    public List<ReceiveWay> receivewaylist;
    //物流方式集合
    public List<Freight> shippingmodellist;
    //支付方式集合
    public List<PaymentType> paymenttypelist;
    //商品数量
    public int quantity, installnum;

    public double amount;/*合计*/

    /**
     * Two independent OrderMoney breakdowns kept side by side; their suffixes match
     * OrderSaveSuccess8 and OrderSaveSuccess51.
     */
    public OrderMoney ordermoney8, ordermoney51;

    public int invoicetype;//发票类型：0-不开(展示下单页面时初始状态为0,1-普通),
    public String invoicetitle;//情况：①空串：当invoicetype=0时. ②个人：当invoicetype=1时
}
