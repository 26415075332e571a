package com.bm.beimai.mode;

import java.io.Serializable;

/**
 * Install choice of a cart item (declared by MyShopingCarActivity, no members used yet).
 */
public class IsInsertMode implements Serializable {
}
