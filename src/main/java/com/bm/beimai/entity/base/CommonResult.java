package com.bm.beimai.entity.base;

import java.io.Serializable;

/**
 * Function: 一些公共的用来参数返回值的  实体类
 */
public class CommonResult implements Serializable {
    //FunctionId
    public int id;
    //Functiontext
    public String text;
}
