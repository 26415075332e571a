package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * 子订单小状态描述_user
 */
public class BuyOrderSmallInfo implements Serializable {

    public int isalldel,   /*商城是大订单的删除*/
            isztgenzong,   /*是否在总台跟踪 0=否 1=是*/

            isjyreceptgood,/*是否已经收到货1是 0=否*/
            istatue,       /*订单状态主键id*/
            isjyevaluation;/*0=未评价 1=已评价*/

    /**
     * istatuename is display text for istatue; branch on the numeric id, never the name.
     */
    public String  istatuename;/*订单状态用于订单列表显示*/

    /*安装点跟踪 s*/
    public int isshcustomer,   /*是否安装点跟踪订单 0=否*/

            isjyyuyueinstall,/*是否安装点中预约安装*/

            isshreturngood,/*是否商城在安装店退货已申请*/
            isshreturngood1,  /*是否商城安装点已通过批准退货*/
            isshreturngood2,     /*是否商城安装店已退货 字段依然为 isshreturngood2 但是 含义为: 总部售后审批退货状态*/

            isshwritereturn,         /*商城安装点退货-总台是否已填写退货单号*/
            isshwritereturn1,        /*商城安装店点 退货单号是否已填写*/

            isshreturninstall;/*是否商城安装点退货安装*/

    /**
     * Read this reason only together with isshreturngood2, the approval flag it explains.
     */
    public String  shreturngood2reason;/*商城总部售后审批退货原因*/
    /*安装点跟踪 e*/
}
