/*
 * Location endpoints, each run on AppExecutors' network thread, with results sent back over
 * EventBus. Code 900 becomes a TokenEvent in most methods. What else gets posted differs: nothing
 * at all for adding a location and for updating its time, a LocationHistory for the last location,
 * and a wrapped response for the city check.
 */
package com.elnorex.phonelocation.activity.api;

import android.util.Log;

import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

/**
 * -------------------------------------------------
 * 位置相关API接口
 * ------------------------------------------------
 */
public class LocationApi {
    /**
     * The outcome is only logged; subscribers hear nothing about it except the TokenEvent for code
     * 900.
     */
    public static void addLocation(AddLocationDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).addLocation(dto);
                if (response.success()) {
                    Log.d("addLocation", "addLocation = " + response.success());
                } else if(response.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                }else {
                    Log.d("addLocation", "addLocation = " + response.success());
                }
            }
        });
    }


    public static void lastLocation(LastLocationDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LocationHistory> response = HttpUtils.getInstance().getService(CommonApiService.class).lastLocation(dto);
                if (response.success()) {
                    LocationHistory locationHistory = response.getData();
                    // A failure other than 900 posts a new empty LocationHistory instead, so one
                    // LocationHistory subscriber handles both outcomes.
                    EventBus.getDefault().post(locationHistory);
                } else if(response.getCode() == 900){
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new LocationHistory());
                }
            }
        });
    }

    /**
     * Fire-and-forget: no event is posted for any result, including code 900.
     */
    public static void updateLocationTime(LastLocationDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).updateLocationTime(dto);
                if (response.success()) {
                }
            }
        });
    }


    /**
     * 判断城市是否收费启动位置服务
     */
    public static void checkCityFree(String adCode) {
        AppExecutors.runNetworkIO(() -> {
            IsCityFreeDto dto = new IsCityFreeDto(adCode);
            DataResponse<Boolean> res = HttpUtils.getInstance().getService(CommonApiService.class).isCityFree(dto);
            // Every response other than 900, successful or not, is wrapped unchanged in an
            // IsCityFreeEvent, so the subscriber reads both the success state and the Boolean from
            // it.
            if (res.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new IsCityFreeEvent(res));
            }
        });
    }
}
