/*
 * Serializable bill row in which all money and date fields are strings and both ids are long.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class InstallOrderBillDetail implements Serializable {

    public String remark, sourcetype, totalnoney, singlenoney, createtime, createdate, billtype;
    public long orderid, installid;
}
