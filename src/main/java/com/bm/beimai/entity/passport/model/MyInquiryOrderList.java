/*
 * Serializable list wrapper: an int count plus MyInquiryOrder rows.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class MyInquiryOrderList implements Serializable {

    public int count;
        public List<MyInquiryOrder> myinquiryorderlist;
}
