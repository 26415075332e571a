/*
 * Serializable id and name grouping with the OrderProduct entries listed under it.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

/**
 * 汽车品牌
 */
public class DetailCarModel implements Serializable {

    public int id;
    public String name;
    public List<OrderProduct> prodlist;
}
