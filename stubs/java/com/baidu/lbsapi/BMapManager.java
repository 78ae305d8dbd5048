// Stand-in for the Baidu panorama SDK's BMapManager (not served here): nothing to start and no key to check.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

    public interface InitListener {
        void onGetPermissionState(int error);
    }

    public BMapManager(Context context) {
    }

    /**
     * 本替身不校验开发者 key，始终合法
     */
    public static boolean isIllegalPanoSDKUser() {
        return false;
    }

    /**
     * 初始化即成功：回调 0（无错误）
     */
    public boolean init(InitListener listener) {
        listener.onGetPermissionState(0);
        return true;
    }
}
