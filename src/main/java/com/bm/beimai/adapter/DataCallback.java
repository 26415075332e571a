/*
 * Abstract callback that hands one untyped result object to onResult.
 */
package com.bm.beimai.adapter;

/**
 * 数据回调
 */
public abstract class DataCallback {
	public abstract void onResult(Object resultObject);
}
