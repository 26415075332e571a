/*
 * Holds the int err and String msg that every Result_ class here inherits, along with
 * Serializable.
 */
package com.bm.beimai.entity.base;

import java.io.Serializable;

public class BaseResult implements Serializable{
    public int err;
    public String msg;

}
