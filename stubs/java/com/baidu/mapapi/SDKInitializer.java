// Stand-in for the Baidu map SDK's SDKInitializer (not served here): the stand-in map needs no native library or key.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * 初始化地图 SDK：这里没有要加载的库，也没有要校验的 key
     */
    public static void initialize(Context context) {
    }

    /**
     * 坐标类型：本替身不画底图，坐标原样使用（见 utils.CoordinateConverter）
     */
    public static void setCoordType(CoordType coordType) {
    }
}
