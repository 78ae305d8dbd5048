/*
 * Hosts a LocationFragment for the phone, name and type taken from the launch intent, and runs the
 * add-friend flow. That flow goes through an optional confirmation dialog, a paid check, a share
 * dialog and a storage permission request, then shares a QR code of the app download URL. The
 * activity registers on EventBus in initViews and unregisters in onDestroy, so an AddFriendEvent
 * starts the same flow as the right icon. A friend picked in FriendActivity under request code 101
 * returns through onActivityResult, which either selects that friend in the fragment or reloads
 * its list.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.ShareAppDialog;
import com.elnorex.phonelocation.dialog.CommonAlertDialog;
import com.elnorex.phonelocation.bean.eventbus.AddFriendEvent;
import com.elnorex.phonelocation.fragment.LocationFragment;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.PermissionRequestUtils;
import com.elnorex.phonelocation.util.QrCodeUtils;
import com.elnorex.phonelocation.util.ShareUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LocationActivity extends BaseActivity {

    /**
     * Created in initViews; the friend-list click and onActivityResult both dereference it, so
     * they depend on initViews having run.
     */
    private LocationFragment fragment;
    private String phone;
    private String name;
    /**
     * 1 shows the simulation title bar instead of the toolbar, and 0 also calls
     * removeBackListener; it stays 0 when the extra is absent.
     */
    private int type;
    /**
     * Built once on a worker thread in showDownloadQrCode and reused by later shares from the same
     * activity instance.
     */
    private Bitmap qrBitmap;

    /**
     * The extra keys written here must match the ones read in initViews; "extra_bean" carries the
     * phone value.
     */
    public static void start(Context context, String phone, String name, int type) {
        Intent starter = new Intent(context, LocationActivity.class);
        starter.putExtra("extra_bean", phone);
        starter.putExtra("extra_name", name);
        starter.putExtra("extra_type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initViews() {
        // Without an intent the fields keep null and 0, so the screen takes the type 0 layout.
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("extra_bean");
            name = getIntent().getStringExtra("extra_name");
            type = getIntent().getIntExtra("extra_type", 0);
        }
        EventBus.getDefault().register(this);

        TextView textView = findViewById(R.id.toolbar_title_friend);
        textView.setText("");
        setTitle("");
        // Exactly one of the two title bars is visible: type 1 shows simulationTitleLayout, and
        // any other type shows rl_toolbar.
        findViewById(R.id.simulationTitleLayout).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_toolbar).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        if (type == 0) {
            removeBackListener();
        }
        fragment = LocationFragment.newInstance(phone, name, type);
        // commitAllowingStateLoss lets the commit go through even after state was saved, where a
        // plain commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commitAllowingStateLoss();

        findViewById(R.id.friendList).setOnClickListener(v -> {
            // Request code 101 is the one onActivityResult checks for.
            Intent intent = new Intent(fragment.context, FriendActivity.class);
            startActivityForResult(intent, 101);
        });

        findViewById(R.id.rightIcon).setOnClickListener(v -> addFriend());
    }

    private void addFriend() {
        // A missing config key counts as false, which skips the dialog and goes straight to
        // guardWritePermission.
        boolean showAddFriendTip = CacheUtils.getLoginData().
                getConfigBoolean("dw_show_addfriend_tip", false);
        if (showAddFriendTip) {
            new CommonAlertDialog.CommonAlertDialogBuilder(activity, "", "申请添加对方为好友，对方同意后您将获取对方的地理位置、轨迹等信息，用户守护和共享位置。"
                    , "")
                    .setSecondaryText("")
                    .setListener(new CommonAlertDialog.ButtonListenerAdapter() {
                        @Override
                        public void onPrimary() {
                            guardWritePermission();
                        }
                    }).show(false);
        } else {
            guardWritePermission();
        }
    }

    private void guardWritePermission() {
        // Unpaid users are sent to PayActivity and the flow ends there; paid users get the share
        // dialog.
        if (!AppUtils.isPaid()) {
            Intent intent = new Intent(activity, PayActivity.class);
            startActivity(intent);
        } else {
            new ShareAppDialog(activity).setListener(new ShareAppDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    PermissionRequestUtils.requestPermissions(LocationActivity.this, new PermissionRequestUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Only a granted permission leads to the QR share; onDenied does
                            // nothing, so a denial ends the flow silently.
                            showDownloadQrCode();
                        }

                        @Override
                        public void onDenied() {
                        }
                    }, "写入文件权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }).show();
        }
    }

    private void showDownloadQrCode() {
        String url = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // A blank or whitespace-only value, such as "  ", trims to empty and falls back to the
        // default URL.
        if (url == null || url.trim().equals("")) {
            url = AppUtils.getDefaultDownloadUrl();
        }
        // Dismissed on the UI thread after either share branch.
        showLoadingDialog();
        final String finalUrl = url;
        // The QR code is built off the main thread and shared once ready
        new Thread(() -> {
            // The code is 400 by 400, black on white. If creation returns null, the URL is shared
            // as text instead, and the next call tries again because the field is still null.
            if (qrBitmap == null) {
                qrBitmap = QrCodeUtils.createQrCode(finalUrl, 400,
                        400, "UTF-8", "",
                        "1", Color.BLACK, Color.WHITE);
            }
            runOnUiThread(() -> {
                if (qrBitmap != null) {
                    ShareUtils.shareImage(activity, "", qrBitmap);
                } else {
                    ShareUtils.shareText(activity, "", finalUrl);
                }
                dismissLoadingDialog();
            });
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAddFriendEvent(AddFriendEvent event) {
        addFriend();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results of request 101 that carry data are handled, and the position defaults to
        // 0.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("friend_position", 0);
            // The list is reloaded when it is not loaded, empty, or too short for the position.
            // Otherwise, for example, position 2 of 5 friends sets currentIndex to 2 and shows
            // that friend.
            if (fragment.friends == null || fragment.friends.getContent().size() == 0 || position >= fragment.friends.getContent().size()) {
                fragment.loadFriends();
            } else {
                fragment.currentIndex = position;
                fragment.showFriend();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in initViews, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
