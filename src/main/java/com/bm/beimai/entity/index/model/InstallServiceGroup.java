/*
 * Serializable record of an int id and two String fields, listed in Index.InstallServiceGroupList.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class InstallServiceGroup implements Serializable{

    public int id;
    public String servicename;
    public String smallpic;

}
