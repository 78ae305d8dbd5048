/*
 * Fetches one page of location history on the network thread and posts only the record list to
 * EventBus, with code 900 mapped to a TokenEvent.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * -------------------------------------------------
 * 位置历史查询
 * ------------------------------------------------
 */
public class LocationHistoryApi {

    /**
     * Success posts the content list, not the PagedList; a failure other than 900 posts an empty
     * list to the same subscriber.
     */
    public static void queryHistory(QueryLocationHistoryDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<LocationHistory>> response = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .history(dto);
                if (response.success()) {
                    // Paging metadata such as the total page count is dropped here, so subscribers
                    // cannot tell whether more pages exist.
                    EventBus.getDefault().post(response.getData().getContent());
                } else if (900 == response.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new ArrayList<LocationHistory>());
                }
            }
        });
    }
}
