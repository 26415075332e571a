/*
 * Serializable inquiry-order row: an int count, two double fees and four string descriptors.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class MyInquiryOrder implements Serializable {

    public int count;

    public double installfee, ordertotal;

    public String carmodels, producttype, orderstatus, adddate;
}
