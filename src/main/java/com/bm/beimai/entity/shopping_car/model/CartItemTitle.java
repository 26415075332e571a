/*
 * Serializable group header that carries id, text and car fields, with prodlist holding the
 * CartItem rows under it.
 */
package com.bm.beimai.entity.shopping_car.model;

import java.io.Serializable;
import java.util.List;

public class CartItemTitle implements Serializable {
    public int isproduct;
    public String id;
    public String text;
    public String brandimg;
    public String stext;
    /**
     * This field is a boolean here, while CartItem.isimported is an int.
     */
    public boolean isimported;
    public String cargear;
    public String caryear;
    public String carvin;
    public String carpl;
    public List<CartItem> prodlist;
}
