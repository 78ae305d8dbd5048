/*
 * Lists help phone numbers and an optional QQ customer-service contact. initViews reads
 * CUSTOMER_SERVICE_QQ from app metadata and hides the QQ title and row when it is null or blank,
 * then makes this activity the listener for every row. Tapping a number row dials the text shown
 * in that row once CALL_PHONE is granted, so each label is also the number dialed. Tapping the QQ
 * row opens a VIEW intent built from the same metadata value.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.PermissionRequestUtils;
import com.elnorex.phonelocation.util.ShareUtils;
import com.elnorex.phonelocation.util.ToastUtils;

public class SafeHelperActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setTitle("");
        // Read once for display here; onClick reads it again when the row is tapped.
        String qqNumber = AppUtils.getMetaData("CUSTOMER_SERVICE_QQ");
        TextView toQQChat = findViewById(R.id.tvQQ);
        toQQChat.setText("" + qqNumber);
        // The title and the row use the same null-or-blank test, so they are shown or hidden
        // together.
        findViewById(R.id.qqTitle)
                .setVisibility(qqNumber == null || qqNumber.trim().equals("") ? View.GONE : View.VISIBLE);
        findViewById(R.id.qqLayout).setVisibility(qqNumber == null || qqNumber.trim().equals("") ? View.GONE : View.VISIBLE);
        toQQChat.setOnClickListener(this);
        findViewById(R.id.tv112).setOnClickListener(this);
        findViewById(R.id.tv110).setOnClickListener(this);
        findViewById(R.id.tv119).setOnClickListener(this);
        findViewById(R.id.tv120).setOnClickListener(this);
        findViewById(R.id.tv114).setOnClickListener(this);
        findViewById(R.id.tv95518).setOnClickListener(this);
        findViewById(R.id.tv95511).setOnClickListener(this);
        findViewById(R.id.tv95500).setOnClickListener(this);
        findViewById(R.id.tv95585).setOnClickListener(this);
        findViewById(R.id.tv95590).setOnClickListener(this);
        findViewById(R.id.tv95510).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvQQ:
                // Any exception, such as no app handling the URI, is caught and reported by a
                // toast instead of crashing the screen.
                try {
                    String qqUrl = "" + AppUtils.getMetaData("CUSTOMER_SERVICE_QQ");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "");
                }
                break;
            // Every number case passes the tapped view to callNumber; the id only decides which
            // rows respond.
            case R.id.tv112:
                callNumber(v);
                break;
            case R.id.tv110:
                callNumber(v);
                break;
            case R.id.tv119:
                callNumber(v);
                break;
            case R.id.tv120:
                callNumber(v);
                break;
            case R.id.tv114:
                callNumber(v);
                break;
            case R.id.tv95518:
                callNumber(v);
                break;
            case R.id.tv95511:
                callNumber(v);
                break;
            case R.id.tv95500:
                callNumber(v);
                break;
            case R.id.tv95585:
                callNumber(v);
                break;
            case R.id.tv95590:
                callNumber(v);
                break;
            case R.id.tv95510:
                callNumber(v);
                break;
        }
    }

    private void callNumber(View v) {
        // The cast holds because only TextView rows are routed here.
        final TextView textView = (TextView) v;
        PermissionRequestUtils.requestPermissions(this, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // The text is read when permission is granted, not at tap time; the final local
                // lets the callback capture the view.
                ShareUtils.callPhone(activity, textView.getText().toString());
            }

            @Override
            public void onDenied() {
            }
        }, "", Manifest.permission.CALL_PHONE);
    }
}
