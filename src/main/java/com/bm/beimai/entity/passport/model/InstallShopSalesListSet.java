/*
 * Serializable set of an int count and InstallShopSalesList rows.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class InstallShopSalesListSet implements Serializable {

    public int icount;

    public List<InstallShopSalesList> installshopsaleslist;
}
