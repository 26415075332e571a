package com.bm.beimai.mode;

import java.io.Serializable;

/**
 * Praise (点赞) data of a comment; the comment pages only declare fields of this type.
 */
public class PraiseModeToJson implements Serializable {
}
