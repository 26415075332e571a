/*
 * Serializable pair of int fields, pid and cid, listed by Result_GetCityID.
 */
package com.bm.beimai.entity.index.model;

import java.io.Serializable;

public class CityID implements Serializable{
    public int pid;
    public int cid;
}
