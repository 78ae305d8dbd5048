/*
 * Splits the screen into a track view and a street view for one phone number and point, both built
 * from the launch extras in a single fragment transaction.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.HistoryFragment;

/**
 * 历史轨迹(上)和街景(下)
 */
public class HistoryAndPanoramaActivity extends BaseActivity {

    /**
     * @param type 0 查询服务器上的轨迹，其他为演示轨迹
     */
    public static void launch(Context context, String phoneNumber, LatLng latLng, int type) {
        // The LatLng is put in as a Parcelable, which is why initViews reads it back with
        // getParcelableExtra.
        Intent starter = new Intent(context, HistoryAndPanoramaActivity.class);
        starter.putExtra("phoneNumber", phoneNumber);
        starter.putExtra("latLng", latLng);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_and_panorama;
    }

    @Override
    protected void initViews() {
        showBackButton();
        setTitle("轨迹与街景");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        LatLng latLng = getIntent().getParcelableExtra("latLng");
        // A missing type extra falls back to 0, so the server track is queried by default.
        int type = getIntent().getIntExtra("type", 0);
        // Both fragments get the same latLng, and both replacements are committed together, so the
        // two halves always appear at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.historyContainer, HistoryFragment.newInstance(phoneNumber, latLng, type))
                .replace(R.id.panoramaContainer, PanoramaFragment.newInstance(latLng))
                .commitAllowingStateLoss();
    }
}
