/*
 * Shows only a back button, a title and a customer service QQ number read from the manifest
 * meta-data.
 */
package com.elnorex.phonelocation.activity;

import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;

/**
 * 意见反馈：没有反馈接口，只显示联系客服的方式
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        showBackButton();
        setTitle("意见反馈");
        TextView tvQQ = findViewById(R.id.tvQQ);
        // The label is fixed and the number is appended from the CUSTOMER_SERVICE_QQ meta-data
        // entry.
        tvQQ.setText("客服QQ：" + AppUtils.getMetaData("CUSTOMER_SERVICE_QQ"));
    }
}
