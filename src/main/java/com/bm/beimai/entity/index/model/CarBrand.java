/*
 * Serializable record of public fields, listed by Result_GetCarBrand; ishot, isimported and
 * isrecommend are plain ints with no range check, and adddatetime is kept as an unparsed String,
 * so callers must check or parse these themselves.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class CarBrand implements Serializable {

    public long id;
    public int tableid;
    public int cardepartmentid;
    public String autoname;
    public int ishot;
    public String subname;
    public String icon;
    public String fircode;
    public int autonum;
    public int levelid;
    public int pricelevelid;
    public long orderid;
    public int isimported;
    public int isrecommend;
    public String simplechcode;
    public String chcode;
    public String encode;
    public String contentinfo;
    public String info;
    public String adddatetime;
    public int parentid;

}
