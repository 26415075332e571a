/*
 * Serializable comment-form payload: long order, sub-order and install ids, install shop text, and
 * a product list.
 */
package com.bm.beimai.entity.passport.model;

import com.bm.beimai.entity.base.CommonKeyValueResult;

import java.io.Serializable;
import java.util.List;

public class InitComment implements Serializable {

    public long orderid;        /*订单ID*/
    public long soid;            /*子订单ID*/
    public long installid;        /*安装点ID*/

    public String installname,    /*安装店名称*/
            installicon,     /*安装点图标*/
            installaddress;  /*安装店地址*/
    public List<ProductInfo> prodlist;

    /**
     * Two separate CommonKeyValueResult lists, one for the products and one for the install shop.
     */
    public List<CommonKeyValueResult> prodtag, installtag;
}
