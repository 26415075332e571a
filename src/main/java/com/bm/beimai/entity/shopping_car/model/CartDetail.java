/*
 * Serializable cart summary that holds money totals, item counts, one InstallShop and a list of
 * CartItemTitle groups.
 */
package com.bm.beimai.entity.shopping_car.model;

import com.bm.beimai.entity.install_shop.model.InstallShop;

import java.io.Serializable;
import java.util.List;

public class CartDetail implements Serializable {
    public double producttotal;
    public double installtotal;
    /**
     * This value is set on its own, because the class never adds producttotal and installtotal
     * together to produce it.
     */
    public double ordertotal;
    public int productcount;
    public int installcount;
    public InstallShop installshop;
    public List<CartItemTitle> cartitemtitlelist;
}
