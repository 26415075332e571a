/*
 * Plain holder pairing a map coordinate with the marker drawn for it, plus a string flag.
 */
package com.bm.beimai.mode.map;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图记录对象类
 * 
 */
public class MapRecord {
	/** 地理坐标点 */
	public LatLng mLatLng;
	/** 地图标签--地理位置坐标添加到地图中的标志对象 */
	public Marker mMarker;
	public String mIsDirect;
	
}
