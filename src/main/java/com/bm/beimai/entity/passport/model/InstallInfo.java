package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class InstallInfo implements Serializable {

    public int installid;
    /**
     * Coordinates are text and need parsing; phone and mobile are headquarters numbers, not the
     * shop's.
     */
    public String installname,
            longitude, latitude,  /*安装点坐标*/
            remark,      /*安装点描述*/
            phone, /*总部电话*/
            mobile,/*总部手机号码*/

    businesshours,    /*营业时间*/
            address;     /*安装点地址*/

    public int pid,   /*安装点对应 市,省份*/
            cid; /*安装点对应 市*/

    public int aid; /*安装店所属地区*/
    public String areaname;
}
