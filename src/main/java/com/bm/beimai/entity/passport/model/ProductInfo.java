/*
 * Serializable product summary: a long id plus name and image strings.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    public long productid;
    public String productname, image;
}
