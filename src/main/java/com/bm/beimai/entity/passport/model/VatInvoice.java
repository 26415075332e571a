package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

/**
 * 增值税发票
 */
public class VatInvoice implements Serializable{


	/**
	 * Every field starts at its Java default: numeric ids and status are 0 and strings null.
	 * Callers must treat 0 as unset before relying on an id.
	 */
	public VatInvoice(){

	}

	/** id*/
	public int id;

	/** 用户id*/
	public long userid;

	/** 订单编号*/
	public long orderid;

	/** 审核状态*/
	public int isauditing;

	/** 发票信息*/
	public String invoiceinfo;

	/** 单位名称*/
	public String companyname;

	/** 纳税人识别号*/
	public String taxpayerid;

	/** 注册地址*/
	public String regaddress;

	/** 注册电话*/
	public String regtel;

	/** 开户银行*/
	public String openbank;

	/** 银行账户*/
	public String bankid;

	/** 省份id*/
	public int ticketprovinceid;

	/** 市级id*/
	public int ticketcityid;

	/** 地区id*/
	public int ticketareaid;

	/** 区域名称*/
	public String provincename;

	/** 收件人*/
	public String ticketname;

	/** 收件人手机*/
	public String ticketmobile;

	/** 收件地址*/
	public String ticketAddressinfo;

	/** 营业执照*/
	public String taximage;

	/** 税务登记证*/
	public String taxpayerimage;
}
