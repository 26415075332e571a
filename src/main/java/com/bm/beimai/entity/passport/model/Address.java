package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * A temporary address is marked both by istemadress=1 and by userid=0, so setting one without
     * the other leaves the two disagreeing.
     */
    public int id, /*收获地址ID*/
            isdefault, /*是否默认地址 0-否 1-是*/
            istemadress, /*是否临时地址  0-否  1-是*/

    countryid, /*国家ID*/
            provinceid, /*当userid=0时. 显示这个字段 */
            cityid,  /*<newsID>其他省份购买  应该填0. && 上海,北京 或港 这样购买 直接的cityid位provinceid值*/
            areaid, /*若 areaid 属性不显示前台. 则areaid填0*/
            userid; /*userid=0 时是临时地址数据*/

    public String areaname, /*区|县名称*/
            countryname,     /*国家名称*/
            provincename,    /*省份名称*/
            cityname, /*市名称*/
            userrealname,    /*收货人姓名*/
            addressinfo,     /*地址详情*/
            adddateime,      /*添加时间*/
            postcode, /*邮政编码*/
            phone,      /*固定电话*/
            mobile,     /*手机号码*/
            email;
}
