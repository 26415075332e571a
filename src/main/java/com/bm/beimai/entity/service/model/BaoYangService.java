/*
 * Serializable node that holds a service id and name, a CommonProduct list and several text
 * fields, with childs nesting more BaoYangService nodes into a tree.
 */
package com.bm.beimai.entity.service.model;

import com.bm.beimai.entity.product.model.CommonProduct;

import java.io.Serializable;
import java.util.List;

public class BaoYangService implements Serializable {
    public int serviceid;
    public String servicename;
    public List<CommonProduct> baoyangproductlist;
    public String num;
    public String standardids;
    public String unit;
    public List<BaoYangService> childs;
}
