/*
 * Shows a QR code for the app's download link and lets the user share it. onCreate calls
 * loadQrCode, which takes the URL from login config or a default, shows a loading dialog and
 * builds a 400 by 400 bitmap on a worker thread; that thread posts message 0 to handler, which
 * dismisses the dialog and shows the bitmap on the main thread. The share button asks for storage
 * write permission, then shares the image, or the URL as text when no bitmap exists yet.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.PermissionRequestUtils;
import com.elnorex.phonelocation.util.QrCodeUtils;
import com.elnorex.phonelocation.util.ShareUtils;

public class ShareActivity extends BaseActivity {
    private TextView shareButton;
    private ImageView qrCodeView;

    private String downloadUrl;
    private Bitmap qrBitmap;

    private String qrFileName = "AppShareQRCode.png";

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views; only what == 0 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dismissLoadingDialog();
                    if (qrBitmap != null) {
                        qrCodeView.setImageBitmap(qrBitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");

        loadQrCode();
    }

    private void loadQrCode() {
        downloadUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // A null or blank config value falls back to the default download URL.
        if (downloadUrl == null || downloadUrl.trim().equals("")) {
            downloadUrl = AppUtils.getDefaultDownloadUrl();
        }
        showLoadingDialog();
        // Generation runs off the main thread; qrBitmap is written there and read on the main
        // thread after the message arrives.
        new Thread(() -> {
            qrBitmap = QrCodeUtils.createQrCode(downloadUrl, 400, 400, "UTF-8",
                    "", "1", Color.BLACK, Color.WHITE);
            handler.sendEmptyMessage(0);
        }).start();
    }

    @Override
    protected void initViews() {
        shareButton = findViewById(R.id.tvShare);
        qrCodeView = findViewById(R.id.ivQrCode);

        shareButton.setOnClickListener(view -> {
            PermissionRequestUtils.requestPermissions(this, new PermissionRequestUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveQrCode();
                }

                @Override
                public void onDenied() {
                }
            }, "写入文件权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
    }

    private void saveQrCode() {
        // The text branch covers tapping share before generation finishes, or when it produced no
        // bitmap.
        if (qrBitmap != null) {
            ShareUtils.shareImage(activity, "", qrBitmap);
        } else {
            ShareUtils.shareText(activity, "", downloadUrl);
        }
    }

}
