/*
 * Serializable stock row; apart from the two int ids, every field, including prices and stock
 * figures, is a String.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class InstallShopStock implements Serializable {

    public int installshopid, id;

    public String productname, saleprice,
            rebatemoney, saletotal, productid, occupystock,
            stocktotal, slotpos, goodssource, stockstatus,
            productCarmodel, addtime;
}
