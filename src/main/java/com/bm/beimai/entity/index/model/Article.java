/*
 * Serializable record of two long fields and six String fields, listed in Index.ArticleList;
 * addtime is kept as an unparsed String.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class Article implements Serializable{
    public long id;
    public String addtime;
    public String htmlname;
    public String newstitle;
    public String nohtmlcontent;
    public long orderid;
    public String contentinfo;
    public String smallpic;
}
