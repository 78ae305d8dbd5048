/*
 * Account registration, with or without an SMS code, plus the SMS-code request, each on the
 * network thread with the result posted to EventBus. Both registration paths signal success with a
 * RegisterResponseBean whose result code is "0". Only plain registration maps code 900 to a
 * TokenEvent.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;

import de.greenrobot.event.EventBus;

public class RegisterApi {

    public static void register(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            RegisterUserDto dto = new RegisterUserDto(userName, password);
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .register(dto);
            if (response.success()) {
                EventBus.getDefault().post((new RegisterResponseBean()).setHead((new ResponseHeadBean())
                        .setResultCode("0")));
            } else if (900 == response.getCode()){
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post((new RegisterResponseBean()).setHead((new ResponseHeadBean())
                        .setResultMsg(response.getMessage())));
            }
        });
    }

    public static void registerBySmsCode(String userName, String password, String smsCode) {
        AppExecutors.runNetworkIO(() -> {
            // The user name fills both the first and third constructor arguments.
            RegisterBySmsCodeDto dto = new RegisterBySmsCodeDto(userName,
                    password, userName, smsCode);
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .registerBySmsCode(dto);
            if (response.success()) {
                EventBus.getDefault().post((new RegisterResponseBean()).setHead((new ResponseHeadBean())
                        .setResultCode("0")));
            } else {
                EventBus.getDefault().post((new RegisterResponseBean()).setHead((new ResponseHeadBean())
                        .setResultMsg(response.getMessage())));
            }
        });
    }

    public static void sendSmsCode(String userName) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .sendSmsCode(new SendSmsCodeDto(userName));
            // Every outcome is wrapped unchanged, so the subscriber must check the response inside
            // SendSmsCodeEvent.
            EventBus.getDefault().post(new SendSmsCodeEvent(response));
        });
    }
}
