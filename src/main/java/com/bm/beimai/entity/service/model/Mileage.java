/*
 * Serializable holder of a single public String field, mileage.
 */
package com.bm.beimai.entity.service.model;

import java.io.Serializable;

/**
 * 里程
 */
public class Mileage implements Serializable {
    public String mileage;
}
