/*
 * Serializable record listed in Index.ProductPromotionList; begindate and enddate are kept as
 * unparsed Strings, discount is a double, and the count and limit fields are plain ints with no
 * range check.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class ProductPromotion implements Serializable{

    public String title;
    public String image;
    public String begindate;
    public String enddate;
    public int buycount;
    public double discount;
    public int isvip;
    public int typeid;
    public String standardname;
    public int standardid;
    public int onelimitcount;
    public int limitcount;


}
