/*
 * Shows the user agreement or the privacy policy from bundled HTML assets in a WebView and gives
 * the page a JavaScript bridge for the app name, company name and support QQ.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;

/**
 * 用户协议 / 隐私协议页面
 */
public class ProtocolActivity extends BaseActivity {

    private int protocolType;

    /**
     * Type 1 opens the privacy policy; any other value opens the user agreement.
     */
    public static void start(Context context, int protocolType) {
        Intent starter = new Intent(context, ProtocolActivity.class);
        starter.putExtra("type", protocolType);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initViews() {
        showBackButton();
        if (getIntent() != null) {
            // A missing "type" extra reads as 0, which means the user agreement.
            protocolType = getIntent().getIntExtra("type", 0);
        }
        if (protocolType == 1) {
            setTitle("\u9690\u79c1\u534f\u8bae");
        } else {
            setTitle("\u7528\u6237\u534f\u8bae");
        }

        findViewById(R.id.bt_ok).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The company name and support QQ come from manifest meta-data, so the page shows whatever
        // those entries hold.
        JsInterface jsInterface = new JsInterface(this, AppUtils.getAppName(),
                AppUtils.getMetaData("COMPANY_NAME"), AppUtils.getMetaData("CUSTOMER_SERVICE_QQ"));
        // Page scripts reach the bridge under the name "DuanZiObject"; renaming it also requires
        // changing the HTML assets that use it.
        webView.addJavascriptInterface(jsInterface, "DuanZiObject");
        //布局算法,这里设置为只有一列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);//定位
        //JS通路
        webSettings.setJavaScriptEnabled(true);
        //允许DOM Stroage
        webSettings.setDomStorageEnabled(true);

        if (protocolType == 1) {
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else {
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    public static class JsInterface {
        private Context context;
        private String appName;
        private String companyName;
        private String keFuQq;

        public JsInterface(Context context, String appName, String companyName, String keFuQq) {
            this.context = context;
            this.appName = appName;
            this.companyName = companyName;
            this.keFuQq = keFuQq;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return keFuQq;
        }
    }
}
