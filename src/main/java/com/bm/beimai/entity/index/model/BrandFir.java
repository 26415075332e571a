/*
 * Serializable pair of a String text and a String value, listed by Result_GetCarBrandFir.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class BrandFir implements Serializable{


    public String text;
    public String value;



}
