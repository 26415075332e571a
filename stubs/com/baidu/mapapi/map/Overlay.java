// Stand-in for the Baidu map SDK's Overlay: something drawn on the map (BaiduMap.addOverlay returns it).
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }
}
