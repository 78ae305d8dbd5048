/*
 * Runs three startup jobs on the network IO executor: copying the bundled number database and
 * registering the device, logging in with given credentials, and loading the remote configuration.
 * Each method returns at once. Results reach the rest of the app only as EventBus events posted
 * from the background thread, so subscribers see them off the main thread unless their thread mode
 * says otherwise. The login job writes CacheUtils before posting its event, so a subscriber that
 * reads the cache on a success event sees the new login data.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.AssetCopyUtils;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 应用启动
 */
public class AppBootstrap {


    /**
     * 复制号码库并注册设备用户
     */
    public static void initDevice() {
        AppExecutors.runNetworkIO(() -> {
            // The copy and the registration run in sequence inside one task, so the registration
            // request is sent only after the copy call has returned.
            AssetCopyUtils.copyAsset(MyApplication.appContext, "phone.db");
            ApplicationDto applicationDto = new ApplicationDto();
            // The response is discarded; nothing is cached or posted for this request.
            HttpUtils.getInstance().getService(CommonApiService.class).newDeviceUser(applicationDto);
        });

    }

    /**
     * 进行登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public static void autoLogin(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            RegisterUserDto registerUserDto = new RegisterUserDto(
                    userName, password
            );
            DataResponse<LoginVO> result = HttpUtils.getInstance().getService(CommonApiService.class).login(registerUserDto);
            if (result.success()) {
                // Login data and credentials are cached before the event is posted, so handlers of
                // the success event can read them from CacheUtils.
                CacheUtils.setLoginData(result.getData());
                CacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(true));
            } else {
                // On failure the cached login data is replaced by an empty LoginVO, and the
                // credentials passed in are not stored.
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false));
            }
        });
    }


    /**
     * 获取资源配置
     */
    public static void fetchConfig() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> result = HttpUtils.getInstance().getService(CommonApiService.class).config(new BaseDto());
            // Null data is tested before success(), so a reply with no data posts code 0 even when
            // success() is true. Data with success() posts code 2 and the map, and data without
            // success() posts code 1 with no map.
            if (result.getData() == null) {
                EventBus.getDefault().post(new ConfigEvent(0, null));
                return;
            }
            if (result.success()) {
                EventBus.getDefault().post(new ConfigEvent(2, result.getData()));
            } else {
                EventBus.getDefault().post(new ConfigEvent(1, null));
            }
        });
    }
}
