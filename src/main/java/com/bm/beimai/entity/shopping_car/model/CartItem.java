/*
 * Serializable flat record for one cart line that mixes product, price, install-shop and car-model
 * fields, all public and with no behaviour.
 */
package com.bm.beimai.entity.shopping_car.model;

import java.io.Serializable;

public class CartItem implements Serializable {
    public String remarks;
    public String standardname;
    /**
     * The cart item id is stored as text, while productid below is a long.
     */
    public String cartitemid;
    public String usergear;
    public String userpl;
    public int standardid;
    public int factoryid;
    public String factoryname;
    public double marketprice;
    public double totalmarketprice;
    public double bmprice;
    public long productid;
    public int yearid;
    public int isnocod;
    /**
     * The camel-case name installshopId differs from the lower-case names around it, so anything
     * that matches fields by name must use this exact spelling.
     */
    public int installshopId;
    public double trueprice;
    public double totalbmprice;
    public int isproduct;
    public int isinstall;
    public double totalinstall;
    public int quantity;
    public int buycount;
    public String productname;
    public int isimported;
    public String smallpic;
    /**
     * Date-like values here and in endtime are plain Strings, and this class does not parse them.
     */
    public String addDatetime;
    public int isseckill;
    public String installshopname;
    public String installshopaddress;
    public String installshoplogo;
    public int isvip;
    public String endtime;
    public int isallowinstall;
    public double installfee;
    public int installquantity;
    public int limitcount;
    public int onelimitcount;
    public String useryear;
    public String carmodel;
    public int carmodelid;
    public int carmodellevel;
    public String yearname;
}
