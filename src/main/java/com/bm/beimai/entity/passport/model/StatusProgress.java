/*
 * Serializable progress step: int id and isenable flags with name and date strings.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class StatusProgress implements Serializable {

    public int id,/*1=订单进程状态,2=退货申请进程状态*/
            isenable; /*1是有效可选状态*/
    public String name,/*状态名称*/
            date;/*操作时间*/
}
