// Stand-in for the Baidu map SDK's CoordinateConverter (not served here): passes the point through unchanged.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    private LatLng point;

    public enum CoordType {
        COMMON
    }

    public CoordinateConverter from(CoordType from) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    /**
     * 恒等转换：应用全程只用一种坐标（SDKInitializer.setCoordType），而本替身的地图和街景都不按坐标取图
     */
    public LatLng convert() {
        return point;
    }
}
