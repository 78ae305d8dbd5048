/*
 * Loads one page of SOS alerts received by the user on the network thread and posts a
 * SosListEvent. Code 900 becomes a TokenEvent.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.bean.eventbus.SosListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ReceivedSosListDto;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;

import de.greenrobot.event.EventBus;

public class SosApi {

    public static void getReceivedSosList(ReceivedSosListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<SosInfoVO>> data = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .receivedSosList(dto);
            if (data.success()) {
                // Success copies the page content and total page count into the event; a failure
                // other than 900 posts an empty SosListEvent to the same subscriber.
                PagedList<SosInfoVO> datas = data.getData();
                SosListEvent event = new SosListEvent();
                event.setjPushBeanList(datas.getContent());
                event.setTotalPage(datas.getTotalPages());
                EventBus.getDefault().post(event);
            } else if (900 == data.getCode()){
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new SosListEvent());
            }
        });
    }

}
