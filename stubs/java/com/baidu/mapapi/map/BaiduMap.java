// Stand-in for the Baidu map SDK's BaiduMap (not served here): keeps status, overlays, location layer and listeners.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays, location layer data and status are only stored; unlike the Baidu SDK, nothing is
 * drawn, and gestures never change the status.
 */
public class BaiduMap {
    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f); // 未指定前停在北京
    private OnMapStatusChangeListener statusListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private boolean destroyed;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /**
     * 地图随视图挂上窗口即算加载完成，回调一次
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapView.post(() -> {
            if (!destroyed) {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * 没有动画：状态立即更新，监听者依次收到开始、变化、结束
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, 3); // 3：由应用设置，而非手势
        }
        status = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        // MarkerOptions gives a plain Overlay here, not the Marker the Baidu SDK returns.
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /**
     * 清除所有覆盖物和信息窗
     */
    public void clear() {
        overlays.clear();
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * 信息窗的视图加进地图视图（可见、可点）；地图不做投影，放在中央、按 yOffset 上移
     */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = window;
        window.view.setTranslationY(-window.yOffset);
        mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    /**
     * 室内图：本替身没有
     */
    public void setIndoorEnable(boolean enabled) {
    }

    void destroy() {
        destroyed = true;
        clear();
    }
}
