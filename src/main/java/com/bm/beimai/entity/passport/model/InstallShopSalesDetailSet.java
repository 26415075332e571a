/*
 * Serializable set: an int count, a string cartnum and the InstallShopSalesDetail rows.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class InstallShopSalesDetailSet implements Serializable {

    public int icount;
    public String cartnum;
    public List<InstallShopSalesDetail> installshopSalesdetaillist;
}
