// Stand-in for the Baidu map SDK's Overlay (not served here): one thing added to a map.
package com.baidu.mapapi.map;

public class Overlay {
    int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
