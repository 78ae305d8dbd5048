/*
 * Reuses the inherited location screen: launch builds the intent for this subclass and starts it,
 * so everything shown comes from LocationActivity and its fragments.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.elnorex.phonelocation.bean.SimulationExperienceInfo;

/**
 * 模拟体验：定位页的演示模式(type 1)。好友、位置和轨迹用 LocationFragment / HistoryFragment 自带的演示数据，
 * 传入的 phone、address 和 info 不参与显示。
 */
public class ExperienceActivity extends LocationActivity {

    public static void launch(Context context, String phone, String address, SimulationExperienceInfo info) {
        Intent starter = new Intent(context, ExperienceActivity.class);
        starter.putExtra("extra_bean", phone);
        starter.putExtra("extra_name", address);
        // The value 1 under extra_type is what selects the demo mode; the info argument is never
        // written to the intent.
        starter.putExtra("extra_type", 1);
        context.startActivity(starter);
    }
}
