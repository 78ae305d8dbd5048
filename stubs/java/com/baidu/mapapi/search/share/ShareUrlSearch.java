// Stand-in for the Baidu map SDK's ShareUrlSearch (not served here): builds a location share URL and reports it.
package com.baidu.mapapi.search.share;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ShareUrlSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener listener;

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    /**
     * 用位置、名称和摘要拼出百度地图的标注链接；没有位置时结果的 url 为 null。结果在主线程稍后送达，如检索一般
     */
    public void requestLocationShareUrl(LocationShareURLOption option) {
        // The Baidu SDK gets a short link from its server; here the full marker URL is built
        // locally, without a network call.
        final String url = option.location == null ? null : "http://api.map.baidu.com/marker?location="
                + option.location.latitude + "," + option.location.longitude
                + "&title=" + Uri.encode(option.name) + "&content=" + Uri.encode(option.snippet) + "&output=html";
        handler.post(() -> {
            if (listener != null) {
                listener.onGetLocationShareUrlResult(new ShareUrlResult(url));
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
