// Stand-in for the Baidu panorama SDK's PanoramaView (not served here): a plain FrameLayout that reports loading a point.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanoramaViewListener listener;

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 只有一种清晰度：本替身不取街景图
     */
    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /**
     * 稍后在主线程回调开始加载，再按坐标是否有效回调加载完成或加载错误
     */
    public void setPanorama(final double longitude, final double latitude) {
        // Baidu's PanoramaView loads street imagery for the point. This stub loads nothing and
        // chooses End or Error from the coordinate ranges alone, treating (0,0) as an error.
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onLoadPanoramaBegin();
            if (Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180 && (latitude != 0 || longitude != 0)) {
                listener.onLoadPanoramaEnd("{\"x\":" + longitude + ",\"y\":" + latitude + "}");
            } else {
                listener.onLoadPanoramaError("invalid point " + longitude + "," + latitude);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
