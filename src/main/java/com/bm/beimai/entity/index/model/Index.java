/*
 * Serializable aggregate of four lists: Banner, ProductPromotion, InstallServiceGroup and Article
 * entries. Result_Index lists these aggregates.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;
import java.util.List;

public class Index implements Serializable{


    public List<Banner> BannerList;
    public List<ProductPromotion> ProductPromotionList;
    public List<InstallServiceGroup> InstallServiceGroupList;
    public List<Article> ArticleList;

}
