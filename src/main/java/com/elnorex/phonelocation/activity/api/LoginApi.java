/*
 * Logs in on the network thread and reports the result as a LoginResponseBean on EventBus, which
 * WelcomeActivity's auto-login and the login screen can observe. A success caches both the login
 * data and the credentials. A failure overwrites the cached login data with an empty LoginVO.
 * There is no code-900 branch.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

public class LoginApi {

    public static void login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> loginRes = HttpUtils.getInstance()
                    .getService(CommonApiService.class).login(new RegisterUserDto(userName, password));
            if (loginRes.success()) {
                LoginVO loginData = loginRes.getData();
                // 记录用户登录信息
                CacheUtils.setLoginData(loginData);
                // 记录用户登录账号和密码
                CacheUtils.setUserNamePassword(userName, password);
                // Success is signalled only by result code "0". The failure bean leaves the code
                // unset and carries the server message, so subscribers should test for "0".
                EventBus.getDefault().post((new LoginResponseBean()).setHead((new ResponseHeadBean())
                        .setResultCode("0")));
            } else {
                // 清除上一次登录信息
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post((new LoginResponseBean()).setHead((new ResponseHeadBean())
                        .setResultMsg(loginRes.getMessage())));
            }
        });
    }
}
