/*
 * Groups seven string fields returned for payment signing, from appid and noncestr through
 * prepay_id and signtype.
 */
package com.bm.beimai.entity.pay_api.model;

import java.io.Serializable;

public class WxSign implements Serializable{
	public String appid;
	public String noncestr;
	public String timestamp;
	public String paysign;
	public String code_url;
	public String prepay_id;
	public String signtype;
}
