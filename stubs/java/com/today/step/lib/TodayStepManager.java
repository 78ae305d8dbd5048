// Stand-in for the today-step library's TodayStepManager (not served here): nothing to set up before TodayStepService.
package com.today.step.lib;

import android.app.Application;

public class TodayStepManager {

    /**
     * 计步只靠 TodayStepService 注册的计步传感器，启动前无须准备
     */
    public static void init(Application application) {
    }
}
