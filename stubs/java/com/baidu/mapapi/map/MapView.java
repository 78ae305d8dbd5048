// Stand-in for the Baidu map SDK's MapView (not served here): a plain FrameLayout holding one BaiduMap; it draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 个性化地图样式：本替身只有一种样式
     */
    public static void setMapCustomEnable(boolean enable) {
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * 不画缩放按钮，所以没有可显示或隐藏的
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    /**
     * 地图状态在 BaiduMap 中随视图存活，无需另存
     */
    public void onSaveInstanceState(Bundle outState) {
    }
}
