/*
 * Serializable record of two String fields and an int linktype, listed in Index.BannerList.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class Banner implements Serializable{

    public String imgurl;
    public int linktype;
    public String linkurl;


}
