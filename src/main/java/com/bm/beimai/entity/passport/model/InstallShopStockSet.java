/*
 * Serializable set of an int count and InstallShopStock rows.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class InstallShopStockSet implements Serializable {

    public int icount;
    public List<InstallShopStock> installshopstocklist;
}
