/*
 * Lists the user's friends page by page in a vertical list with pull-to-refresh and load-more, and
 * lets a paid user invite others by sharing the app's download link. Page requests set pageIndex
 * and currentMode, and the PagedList subscriber reads both to replace or append rows and to update
 * the tip text. Tapping a friend returns its position to the host activity as a result and
 * finishes it. The add flow passes through an optional tip dialog, a payment check,
 * AddAttentionDialog and a storage permission before a QR code is built and shared.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddAttentionDialog;
import com.elnorex.phonelocation.dialog.CommonAlertDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.PermissionRequestUtils;
import com.elnorex.phonelocation.util.QrCodeUtils;
import com.elnorex.phonelocation.util.ShareUtils;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class FriendFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private LinearLayout addContainer;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;// 下拉刷新
    private FriendAdapter friendAdapter;
    private TextView tipText;
    /**
     * Built on the first share and reused afterwards. It is written on a worker thread and read
     * back on the UI thread.
     */
    private Bitmap qrBitmap;
    /**
     * Zero-based page to request. onLoadMore raises it before sending.
     */
    private int pageIndex = 0;
    private int REFRESH_MODE = 0, LOAD_MORE_MODE = 1, currentMode = REFRESH_MODE;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registered before the first request is sent, and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        initViews(rootView);
        requestFriendList();
        return rootView;
    }

    public void initViews(View rootView) {
        tipText = rootView.findViewById(R.id.tvAdd);
        recyclerView = rootView.findViewById(R.id.recycler);
        addContainer = rootView.findViewById(R.id.addContainer);
        refreshLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        friendAdapter = new FriendAdapter(context);
        // A row tap returns its adapter position under "friend_position" with RESULT_OK and
        // finishes the host activity, so this fragment expects to sit in an activity that was
        // started for a result.
        friendAdapter.setListener(position -> {
            Intent intent = new Intent();
            intent.putExtra("friend_position", position);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        });
        recyclerView.setAdapter(friendAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rootView.findViewById(R.id.btnAddFriend).setOnClickListener(this);
        addContainer.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void requestFriendList() {
        showLoading();
        // The loading dialog stays visible until friendEventBus hides it.
        FriendRequestApi.getFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    public void reloadFirstPage() {
        currentMode = REFRESH_MODE;
        pageIndex = 0;
        requestFriendList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentMode = LOAD_MORE_MODE;
        // Raised before sending; friendEventBus then appends the reply to the rows already shown.
        pageIndex++;
        requestFriendList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadFirstPage();
    }

    private void checkPayAndRequestPermission() {
        // Unpaid users go to PayActivity, and nothing here handles its result, so they must start
        // the add flow again after paying. Paid users get an AddAttentionDialog whose send
        // callback asks for write-storage permission before createQrCode runs; a denial does
        // nothing.
        if (!AppUtils.isPaid()) {
            Intent toPayIntent = new Intent(context, PayActivity.class);
            startActivity(toPayIntent);
        }else {
            new AddAttentionDialog(context).setListener(new AddAttentionDialog.AddAttentionCallback() {
                @Override
                public void onSend() {
                    PermissionRequestUtils.requestPermissions(getActivity(), new PermissionRequestUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {

                            createQrCode();
                        }

                        @Override
                        public void onDenied() {

                        }
                    }, "写入文件权限", "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            })
                    .show();
        }
    }

    private void createQrCode() {
        String downloadUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // A null or blank configured URL falls back to the default download URL.
        if (downloadUrl == null || downloadUrl.trim().equals("")) {
            downloadUrl = AppUtils.getDefaultDownloadUrl();
        }
        showLoading();
        String url = downloadUrl;
        Activity activity = getActivity();
        new Thread(() -> {
            // The bitmap is built only once per fragment instance, and later shares reuse it even
            // if the configured URL has changed since. A null result is tried again on the next
            // share.
            if (qrBitmap == null) {
                qrBitmap = QrCodeUtils.createQrCode(url, 400, 400, "UTF-8",
                        "", "1", Color.BLACK, Color.WHITE);
            }
            activity.runOnUiThread(() -> {
                // A null bitmap falls back to sharing the URL as text. The loading dialog is
                // hidden on the UI thread in both cases.
                if (qrBitmap != null) {
                    ShareUtils.shareImage(context, "", qrBitmap);
                } else {
                    ShareUtils.shareText(context, "", url);
                }
                hideLoading();
            });

        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addContainer:
            case R.id.btnAddFriend:
                // Both views run the same flow. When the config flag is on, the confirm dialog's
                // primary button leads to checkPayAndRequestPermission; otherwise it runs
                // directly.
                if (CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false)) {
                    new CommonAlertDialog.CommonAlertDialogBuilder(
                            context,
                            "",
                            "申请添加对方为好友，对方同意后您将获取对方的地理位置、轨迹等信息，用户守护和共享位置。",
                            "")
                            .setSecondaryText("")
                            .setListener(new CommonAlertDialog.ButtonListenerAdapter() {
                                @Override
                                public void onPrimary() {
                                    checkPayAndRequestPermission();
                                }
                            })
                            .show(false);
                }else {
                    checkPayAndRequestPermission();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        // Both new and processed friend-request events reload the list from page 0.
        reloadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent event) {
        reloadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> friendData) {
        hideLoading();
        // A null payload only hides the loading dialog; the refresh or load-more indicator is not
        // finished.
        if (friendData != null) {
            // Load-more is enabled only while pages remain. At page 1 of 3, 1 < 2 keeps it on; at
            // page 2 it turns off.
            refreshLayout.setEnableLoadMore(pageIndex < friendData.getTotalPages() - 1);
            if (currentMode == REFRESH_MODE) {
                // A refresh swaps in the page content as it is, with no blank leading entry.
                friendAdapter.setFriends(friendData.getContent());
                refreshLayout.finishRefresh();
            } else {

                // Only the new rows are announced. With 20 shown and 20 more arriving, 20 rows are
                // inserted from position 20.
                int positionStart = friendAdapter.getFriends().size();
                friendAdapter.getFriends().addAll(friendData.getContent());
                int positionEnd = friendAdapter.getFriends().size();
                friendAdapter.notifyItemRangeInserted(positionStart, positionEnd - positionStart);
                refreshLayout.finishLoadMore();
            }
            // The tip text depends on the adapter's item count after the update.
            tipText.setText(friendAdapter.getItemCount() == 0 ? "还未添加任何关注的人" : "继续添加关注的人");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
