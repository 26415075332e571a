/*
 * Serializable payload splitting OrderProduct entries into install and no-install lists, with
 * customer strings.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class PickCar implements Serializable {

    public List<OrderProduct> noinstallproduct, installproduct;
    public String truename, mobile, addtime, carmodel;
    public long orderid;
}
