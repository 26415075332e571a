/*
 * Serializable recursive node whose childs list nests further RepairService entries, forming a
 * tree.
 */
package com.bm.beimai.entity.install_shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 维修服务
 */
public class RepairService implements Serializable {

    public int id, catalogid;
    public String name, pic;
    public List<RepairService> childs;
}
