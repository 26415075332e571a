/*
 * Serializable holder of one int, mHomeModeType, beside four distinct int constants 0 through 3.
 */
package com.bm.beimai.mode;

import java.io.Serializable;

public class LvHomeMode implements Serializable {
	public static final int SEARCH_TYPE = 0;
	public static final int BANNER_TYPE = 1;
	public static final int SERVER_TYPE = 2;
	public static final int SHOPE_TYPE = 3;

	public int mHomeModeType;
}
