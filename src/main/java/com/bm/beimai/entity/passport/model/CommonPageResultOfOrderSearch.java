/*
 * Serializable page wrapper: an int count alongside a pagelist of OrderSearch entries.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;
import java.util.List;

public class CommonPageResultOfOrderSearch implements Serializable {

    public int count;
    public List<OrderSearch> pagelist;
}
