/*
 * Shows the about screen with a back button, a fixed title, the app version from AppUtils and a
 * contact number read from manifest metadata under the key CUSTOMER_SERVICE_QQ.
 */
package com.elnorex.phonelocation.activity;

import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;

/**
 * 关于应用
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        showBackButton();
        setTitle("关于");
        TextView tvName = findViewById(R.id.tvVersionName);
        tvName.setText("V " + AppUtils.getVersionName());
        String qq = AppUtils.getMetaData("CUSTOMER_SERVICE_QQ");
        TextView tvQQ = findViewById(R.id.tvQQ);
        tvQQ.setText("QQ：" + qq);
        // The contact's title row is hidden when the metadata value is null, empty or only
        // whitespace, and shown otherwise.
        findViewById(R.id.qqTitle).setVisibility(qq == null || qq.trim().equals("") ? View.GONE : View.VISIBLE);
    }

}
