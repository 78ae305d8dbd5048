// Stand-in for the Alipay SDK's PayTask (not served here): always answers "not paid" (6001, user cancelled) unless a test set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    /**
     * 这里没有支付宝可打开
     */
    public PayTask(Activity activity) {
    }

    /**
     * 返回 resultStatus、memo、result；resultStatus 为 "6001"（用户取消），测试设过的状态只用一次
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            // Answers at once; the real SDK first shows a payment page.
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        result.put("result", "");
        return result;
    }

    /**
     * 仅供测试自己调用：下一次 payV2 答以该状态（如 "9000"），用后即清
     */
    public static synchronized void setNextResultStatusForTest(String status) {
        nextResultStatus = status;
    }
}
