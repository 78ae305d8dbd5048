/*
 * Each static method runs one CommonApiService call on AppExecutors' network thread and reports
 * back only by posting to the default EventBus. Subscribers tell results apart by the posted
 * class. Most methods map code 900 to a TokenEvent, and getAllRequestList does not. On other
 * failures the methods post an empty object, the raw response, or nothing.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.MessageGetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.AttentionPagedList;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

/**
 * -------------------------------------------------
 * 朋友请求和回应
 * ------------------------------------------------
 */
public class FriendRequestApi {

    /**
     * Success posts a ProcessRequestFriendEvent with no payload; a failure other than 900 posts
     * nothing.
     */
    public static void processRequestFriendTwoWay(ProcessRequestFriendTwoWayDto dto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .processRequestTwoWay(dto);
            if (response.success()) {
                EventBus.getDefault().post(new ProcessRequestFriendEvent());
            } else if (900 == response.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            }
        });
    }

    /**
     * Posts the PagedList itself. EventBus routes by runtime class and generics are erased, so a
     * PagedList subscriber gets both the real page and the empty fallback and cannot see the
     * element type.
     */
    public static void getFriendList(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> data = HttpUtils.getInstance().getService(CommonApiService.class)
                    .friendList(dto);
            if (data.success()) {
                EventBus.getDefault().post(data.getData());
            } else if (900 == data.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new PagedList<UserVO>());
            }
        });
    }

    /**
     * Success posts an AttentionPagedList; on a failure other than 900 an empty AttentionPagedList
     * is posted so the attention listener still gets called.
     */
    public static void getAttentionFriendList(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<AttentionPagedList<UserVO>> data = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .attentionFriendList(dto);
            if (data.success()) {
                EventBus.getDefault().post(data.getData());
            } else if (900 == data.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new AttentionPagedList<UserVO>());
            }
        });
    }

    /**
     * Success and a non-900 failure post the same ApiResponse, so the subscriber has to call
     * success() itself to tell them apart.
     */
    public static void requestFriend(RequestFriendDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).requestFriend(dto);
                if (response.success()) {
                    EventBus.getDefault().post(response);
                } else if (900 == response.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(response);
                }
            }
        });
    }

    /**
     * Code 900 posts a TokenEvent; nothing is posted on other failures or when data is null.
     */
    public static void getRequestAddList(FriendListDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushBean>> response = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .getRequestAddList(dto);
                if (response.success()) {
                    PagedList<JPushBean> data = response.getData();
                    // A successful response with null data posts nothing, so the caller gets no
                    // callback in that case.
                    if (data != null) {
                        GetRequestAddFriendListEvent event = new GetRequestAddFriendListEvent();
                        event.setjPushBeanList(data.getContent());
                        event.setTotalPage(data.getTotalPages());
                        EventBus.getDefault().post(event);
                    }
                } else if (900 == response.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }

    /**
     * 获取全部请求消息列表,失败时发送空事件
     */
    public static void getAllRequestList(FriendListDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushBean>> res = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .getAllRequestList(dto);
                // Code 900 has no branch of its own here; it falls into the empty-event branch
                // like any other failure or null data.
                if (res.success() && res.getData() != null) {
                    PagedList<JPushBean> data = res.getData();
                    MessageGetRequestAddFriendListEvent event = new MessageGetRequestAddFriendListEvent();
                    event.setjPushBeanList(data.getContent());
                    event.setTotalPage(data.getTotalPages());
                    EventBus.getDefault().post(event);
                } else {
                    EventBus.getDefault().post(new MessageGetRequestAddFriendListEvent());
                }
            }
        });
    }
}
