package com.bm.beimai.model;

/**
 * EventBus event that tells order and account screens to refresh or close; type says which.
 */
public class OrderEvent {
	public int type;
}
