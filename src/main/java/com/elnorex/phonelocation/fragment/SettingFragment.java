/*
 * Builds the settings screen. It shows the cached account name and the app version, binds a
 * checkbox to the saved history flag, and routes each clickable row through onClick to its own
 * screen, the app market, or the logout dialog. Logging out clears the stored login and location
 * state and then opens the login screen.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.market.MarketUtils;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.dialog.CommonAlertDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class SettingFragment extends BaseFragment {
    private AppCompatCheckBox historyCheckBox;
    private View protocolView, aboutView;
    private TextView logoutView;

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting,container,false);
        bindViews(view);
        refresh();
        return view;
    }

    public void refresh() {

    }

    public void bindViews(View view) {
        historyCheckBox = view.findViewById(R.id.radioButton);

        protocolView = view.findViewById(R.id.protocolRelative);
        aboutView = view.findViewById(R.id.aboutRelative);
        logoutView = view.findViewById(R.id.tvLogout);

        // Every row below uses this fragment as its click listener, and onClick routes each click
        // by view id.
        view.findViewById(R.id.ivSetting).setOnClickListener(this);
        view.findViewById(R.id.emergencyContact).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.comment).setOnClickListener(this);
        protocolView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        logoutView.setOnClickListener(this);


        TextView tvName = view.findViewById(R.id.tvName);
        // The account name comes from the login cache, which the logout action later empties.
        String userName = CacheUtils.getUserPassword().getUserName();
        tvName.setText("账号：" + userName);

        TextView tvVersion = view.findViewById(R.id.tvVersion);
        // The version name is shown as AppUtils returns it, with no prefix, unlike the account
        // line above.
        tvVersion.setText(AppUtils.getVersionName());
        // The checkbox starts from the saved "is_save_history", and each toggle is saved straight
        // away under it.
        historyCheckBox.setChecked((boolean) SharePreferenceUtils.get("is_save_history", false));
        historyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            SharePreferenceUtils.put("is_save_history", isChecked);

        });



    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids without a case here get no handling beyond super.onClick.
        switch (v.getId()) {

            case R.id.share://分享
                startActivity(new Intent(context,ShareActivity.class));
                break;
            case R.id.feedback://反馈
                startActivity(new Intent(context,FeedbackActivity.class));
                break;
            case R.id.comment://到评论
                MarketUtils.openMarket(context);
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(context,AboutActivity.class));
                break;
            case R.id.protocolRelative:
                startActivity(new Intent(context,ProtocolActivity.class));
                break;
            case R.id.tvLogout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * 显示退出登录对话框
     */
    private void showLogoutDialog() {
        CommonAlertDialog.CommonAlertDialogBuilder builder = new CommonAlertDialog.CommonAlertDialogBuilder(context, "退出", "确定退出登录？", "退出");
        // The primary button logs out. The secondary button, labelled cancel, has an empty
        // handler, so choosing it leaves all state as it is.
        builder.setSecondaryText("取消").setListener(new CommonAlertDialog.ButtonListener() {
            @Override
            public void onPrimary() {
                // Logout first disables the custom map style and closes every open activity. It
                // then wipes the session: stored credentials become empty strings, the cached
                // location resets to 0.0, 0.0 with an empty address, is_sos is set to false and
                // save_time is removed.
                MapView.setMapCustomEnable(false);
                MyApplication.finishAllActivities();

                CacheUtils.setUserNamePassword("", "");
                LocationCache cache = new LocationCache(context);
                cache.setLongitude(0.0);
                cache.setLatitude(0.0);
                cache.setAddress("");
                SharePreferenceUtils.put("is_sos", false);
                SharePreferenceUtils.remove("save_time");
                // The login screen starts only after all of this state has been cleared.
                startActivity(new Intent(context, LoginActivity.class));


            }

            @Override
            public void onSecondary() {
            }
        }).show(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 2002 triggers refresh; any other code, or a
        // cancelled result, changes nothing here.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
