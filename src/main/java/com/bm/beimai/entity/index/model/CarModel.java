/*
 * Serializable record of int and String fields, listed by Result_CarModel; ishot and imp are plain
 * ints with no range check.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class CarModel implements Serializable {

    public int id;
    public String name;
    public String fir;
    public int lid;
    public int xstep;
    public int pid;
    public int ishot;
    public String icon;
    public int imp;
    public String chcode;


}
