/*
 * Serializable sales summary row: int ids and counts, customer and car strings, a double total and
 * a string addtime.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class InstallShopSalesList implements Serializable {

    public int id, installshopid,tcount,cartnum;

    public String customername,carcode,
            mobile, cartstatus;

    public double totalmoney;
    public String addtime;
}
