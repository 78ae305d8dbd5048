/*
 * Shows two message lists on one screen: received SOS signals and incoming follow requests, with
 * two tabs that swap which list and which empty hint are visible. Each request goes out through
 * SosApi or FriendRequestApi, and its result comes back as an EventBus event, handled on the main
 * thread by the @Subscribe methods. For that reason the fragment registers with the bus before its
 * first requests and unregisters when its view is destroyed. The friend-request list is paged: the
 * pull gestures, the requests and the result handler share pageIndex and loadMode, and the handler
 * either replaces or extends the collected list.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.activity.api.SosApi;
import com.elnorex.phonelocation.adapter.FriendRequestMessageAdapter;
import com.elnorex.phonelocation.adapter.SosMessageAdapter;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.MessageGetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.PushRequestSosListEvent;
import com.elnorex.phonelocation.bean.eventbus.SosListEvent;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.ReceivedSosListDto;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 *
 */
public class MessageFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener,
        FriendRequestMessageAdapter.OnRequestClickListener, SosMessageAdapter.OnSosClickListener {

    /**
     * switchTab reads this to ignore a click on the tab already showing, and the result handlers
     * read it to decide whether an empty hint may appear. Starting at true treats the SOS tab as
     * the one on screen.
     */
    private boolean sosSelected =true;//当前求救信号tab是否选中 默认true

    //Views
    private TextView sosTab,friendRequestTab;
    private RecyclerView sosRecyclerView, friendRecyclerView;
    private SosMessageAdapter sosAdapter;
    private FriendRequestMessageAdapter friendRequestAdapter;
    private View sosEmptyHint;
    private View friendEmptyHint;

    /**
     * Zero-based: page 0 is the first page, and reloadFirstPage always goes back to it.
     */
    private int pageIndex = 0;// 当前页码
    private int REFRESH = 0, LOAD_MORE = 1;
    /**
     * Set before each friend-list request and read when its result arrives. REFRESH makes the
     * result replace the collected list; LOAD_MORE appends to it.
     */
    private int loadMode = REFRESH;// REFRESH时为刷新，LOAD_MORE时为加载更多

    private SmartRefreshLayout refreshLayout;
    /**
     * Collects every friend-request page since the last page-0 reload; the adapter shows this list.
     */
    private List<JPushBean> jPushBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before any request is sent, because every result reaches this object only as
        // a bus event.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Views must be bound before initAdapters attaches adapters to them, and the adapters must
        // exist before the requests below, whose results are written into them.
        bindViews(view);
        initAdapters();
        requestSosList();
        requestFriendList();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, both lists are reloaded. The friend list restarts
        // at page 0 and drops any extra pages loaded earlier.
        if (!hidden){
            //点击 tab 刷新数据
            requestSosList();
            reloadFirstPage();
        }
    }

    /**
     * 被动刷新遇险信号列表
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pushRefreshSosList(PushRequestSosListEvent myEvent) {
        requestSosList();
    }

    //======================  被动求救信号开始  =================

    // 主动请求求救信号列表
    private void requestSosList() {
        // When offline, isNetworkAvailable has already shown a toast, so the current list is left
        // as it is.
        if(!isNetworkAvailable()){
            return;
        }

        sosEmptyHint.setVisibility(View.GONE);
        showLoading();
        SosApi.getReceivedSosList(new ReceivedSosListDto());
    }


    // 主动请求的求救信号列表 + 推送推来的消息在这里都要用到
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getSosListEvent(SosListEvent event) {
        hideLoading();
        List<SosInfoVO> list = event.getjPushBeanList();
        // A null list marks a failed request: the old entries stay and only a toast appears. An
        // empty list still replaces the adapter's data, but its hint appears only while the SOS
        // tab is visible; otherwise switchTab shows it when the user switches over.
        if (list == null) {
            ToastUtils.showToast(context,"请求失败，请重试");
        } else if (list.size()!= 0) {
            sosAdapter.setSosList(list);
        } else {
            if (sosSelected){
                sosEmptyHint.setVisibility(View.VISIBLE);
            }
            sosAdapter.setSosList(list);
        }
    }

    @Override
    public void onSosClick(SosInfoVO sosInfoVO) {
    }

    //======================  被动求救信号结束  =================



    /**
     * 切换tab
     *
     * @param isActive true：切换到求救信号，false：切换到好友请求
     */
    private void switchTab(boolean isActive) {
        // Clicking the tab that is already selected does nothing. Otherwise the tabs' colours and
        // lists are swapped, and the empty hint is recomputed from the newly shown adapter (null
        // or size 0 counts as empty), so a hint left over from the other tab never stays visible.
        if (sosSelected != isActive) {
            this.sosSelected = isActive;

            // 信号
            sosTab.setBackgroundResource(sosSelected ? R.drawable.oval_blue_click_background : R.drawable.oval_null);
            sosTab.setTextColor(getResources().getColor(sosSelected ? R.color.white : R.color.colorTheme));
            sosRecyclerView.setVisibility(sosSelected ? View.VISIBLE : View.GONE);

            // 请求
            friendRequestTab.setBackgroundResource(sosSelected ? R.drawable.oval_null : R.drawable.oval_blue_click_background);
            friendRequestTab.setTextColor(getResources().getColor(sosSelected ? R.color.colorTheme : R.color.white));
            friendRecyclerView.setVisibility(sosSelected ? View.GONE : View.VISIBLE);

            sosEmptyHint.setVisibility(View.GONE);
            friendEmptyHint.setVisibility(View.GONE);
            if (sosSelected) {
                sosEmptyHint.setVisibility(sosAdapter.getSosList() == null || sosAdapter.getSosList().size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                friendEmptyHint.setVisibility(friendRequestAdapter.getRequests() == null || friendRequestAdapter.getRequests().size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }





    //======================  被动好友请求开始  =================

    /**
     * 请求朋友列表
     */
    private void requestFriendList() {
        friendEmptyHint.setVisibility(View.GONE);
        showLoading();
        // Sends whatever pageIndex holds now, so callers set pageIndex and loadMode first. The
        // result comes back in requestListEvent.
        FriendRequestApi.getAllRequestList(new FriendListDto().setPageIndex(pageIndex));
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (!isNetworkAvailable()){
            return;
        }
        loadMode = LOAD_MORE;
        // pageIndex is advanced before the request. If the request fails, requestListEvent steps
        // it back, so the same page is asked for next time.
        pageIndex++;
        requestFriendList();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        reloadFirstPage();
    }

    private void reloadFirstPage(){

        if (!isNetworkAvailable()){
            return;
        }

        loadMode = REFRESH;
        pageIndex = 0;
        requestFriendList();
    }

    /**
     * 请求朋友列表返回
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(MessageGetRequestAddFriendListEvent event) {

        hideLoading();
        // Both indicators stop on every result, whichever gesture started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        List<JPushBean> list = event.getjPushBeanList();
        if (list == null) {
            ToastUtils.showToast(context,"请求失败，请重试");
            // A failed request leaves the collected list untouched. On a later page, pageIndex
            // moves back by one: a failed load of page 3 leaves it at 2. Page 0 cannot go lower.
            if (pageIndex != 0) {
                --pageIndex;
            }
        } else {
            if (loadMode == REFRESH) {
                jPushBeanList.clear();
            }
            // Load more stays enabled while pages remain after this one. With getTotalPage() at 3,
            // page 1 gives 1 < 2 and stays enabled; page 2 gives 2 < 2 and turns it off.
            refreshLayout.setEnableLoadMore(pageIndex < event.getTotalPage() - 1);

            jPushBeanList.addAll(list);
            friendRequestAdapter.setRequests(jPushBeanList);
            // Only an empty first page means there are no requests. An empty later page adds
            // nothing, keeps the earlier entries and shows no hint.
            if (list.size() == 0 && pageIndex == 0){
                if (!sosSelected){
                    // 被动
                    friendEmptyHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //======================  被动好友请求结束 =================


    /**
     * 同意或不同意加关注
     *
     * @param jPushBean
     */
    @Override
    public void onRequestClick(JPushBean jPushBean) {
        HintDialog hintDialog = new HintDialog(context, "请求添加关注",
                jPushBean.getUserName() + "正在请求关注你",
                "同意被关注后，对方能看到你的定位和轨迹信息",
                "同意", "不同意");
        // The back key cannot close this dialog, so the user must answer with its buttons. Confirm
        // sends the request's id with true and the other button sends it with false; both pass an
        // empty string as the third argument.
        hintDialog.setBackCancelable(false).setDismissOnClick(true).setListener(new HintDialog.HintListener() {
            @Override
            public void onConfirm(HintDialog hintDialog) {
                FriendRequestApi.processRequestFriendTwoWay(new ProcessRequestFriendTwoWayDto(jPushBean.getId(), true, ""));
            }

            @Override
            public void onCancel(HintDialog hintDialog) {
                FriendRequestApi.processRequestFriendTwoWay(new ProcessRequestFriendTwoWayDto(jPushBean.getId(), false, ""));
            }

            @Override
            public void onClose(HintDialog hintDialog) {
            }
        }).show();

    }

    /**
     * 请求添加关注的接口
     *
     * @param friendRequest
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriendResult(ApiRequestFriendResponse friendRequest) {
        // Code 0 counts as success and reloads page 0, so the list reflects the change. Any other
        // code shows the server's message and leaves the list as it is.
        if (friendRequest.getCode() == 0) {
            reloadFirstPage();
        } else {
            ToastUtils.showToast(context,friendRequest.getMessage());
        }
    }

    /**
     * 收到推送，刷新当前的请求列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestTwoWayFriendResult(ProcessRequestFriendEvent event) {
        reloadFirstPage();
    }


    /**
     * 检查网络是否可用
     *
     * @return true可用false不可用
     */
    private boolean isNetworkAvailable() {
        // Shows the connect-to-network toast itself when offline, so callers only need to return
        // on false.
        boolean netAvailable = NetworkUtils.isNetworkConnected(context);
        if (!netAvailable){
            ToastUtils.showToast(context,"请连接网络");
        }
        return netAvailable;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks are dispatched by view id after the base class has handled them. The two tab
        // labels are the only ids handled here.
        switch (view.getId()) {
            case R.id.tvSosMessage:
                // 切换到求救信号
                switchTab(true);

                break;
            case R.id.tvFriendRequestMessage:

                switchTab(false);
                break;
            default:
                break;
        }
    }


    public void bindViews(View view) {

        sosTab = view.findViewById(R.id.tvSosMessage);
        sosRecyclerView = view.findViewById(R.id.recyclerSos);
        sosEmptyHint = view.findViewById(R.id.tvNotSosDataHint);

        friendRequestTab = view.findViewById(R.id.tvFriendRequestMessage);
        refreshLayout = view.findViewById(R.id.swipeToLoadLayout);
        friendRecyclerView = view.findViewById(R.id.recyclerFriendRequest);
        friendEmptyHint = view.findViewById(R.id.tvNotFriendRequestDataHint);


        sosTab.setOnClickListener(this);

        friendRequestTab.setOnClickListener(this);

    }



    private void initAdapters() {

        sosAdapter = new SosMessageAdapter(context, this);
        sosRecyclerView.setAdapter(sosAdapter);
        sosRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        friendRequestAdapter = new FriendRequestMessageAdapter(context, this);
        friendRecyclerView.setAdapter(friendRequestAdapter);
        friendRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register call in onCreateView, so no more bus events reach this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
