// Stand-in for the Baidu map SDK's ShareUrlResult (not served here): the share URL, or null when none was made.
package com.baidu.mapapi.search.share;

public class ShareUrlResult {
    private final String url;

    ShareUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
