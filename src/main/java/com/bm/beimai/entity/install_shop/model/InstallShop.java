package com.bm.beimai.entity.install_shop.model;

import com.bm.beimai.entity.base.CommonStrPara;

import java.io.Serializable;
import java.util.List;

/**
 * if you choose is install，the installshop is the model
 */
public class InstallShop implements Serializable {

    public int id,       //安装店ID
            isdirect,      //是否直营
            commentcount;  //评论总数

    public int servicecount,   //经营年限
            completecount,   //总安装量
            goodcommentcount;  //好评数
    public double star;
    /**
     * Latitude and longitude are kept as text and must be parsed before any map or distance math.
     */
    public String address,       //安装店地址
            remark,         //安装店介绍
            installname,         //安装店名称
            latitude,
            longitude;       //坐标
    public String logo;

    /**
     * installprice is text, so it is shown as sent; parse it before doing any arithmetic.
     */
    public String installprice;

    public List<CommonStrPara> bannerlist;

}
