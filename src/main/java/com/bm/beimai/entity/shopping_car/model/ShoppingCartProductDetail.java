/*
 * Serializable row that pairs a long productid and a name with a per-product installfee and a
 * servicename.
 */
package com.bm.beimai.entity.shopping_car.model;

import java.io.Serializable;

public class ShoppingCartProductDetail implements Serializable {
    public long productid;
    public String productname;
    public double installfee;
    public String servicename;
}
