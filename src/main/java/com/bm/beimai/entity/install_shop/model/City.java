/*
 * Serializable tree node whose childcity list nests further City instances recursively.
 */
package com.bm.beimai.entity.install_shop.model;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {
    public int id, pid, islocation;
    public String name;
    public List<City> childcity;
}
