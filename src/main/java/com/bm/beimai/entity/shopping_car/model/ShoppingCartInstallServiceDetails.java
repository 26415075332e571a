/*
 * Serializable install-fee summary that holds a total and a reduction as doubles, plus a list of
 * ShoppingCartProductDetail rows.
 */
package com.bm.beimai.entity.shopping_car.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartInstallServiceDetails implements Serializable {
    public double totalInstallFee;
    public double reduceInstallFee;
    public List<ShoppingCartProductDetail> installproductlist;
}
