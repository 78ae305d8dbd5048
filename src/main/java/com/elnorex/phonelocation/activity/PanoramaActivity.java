/*
 * Opens a street-level panorama for a LatLng passed as a parcelable extra, shown by a
 * PanoramaFragment built from that value.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;

public class PanoramaActivity extends BaseActivity {

    private LatLng latLng;

    public static void start(Context context, LatLng latLng) {
        Intent starter = new Intent(context, PanoramaActivity.class);
        starter.putExtra("latLng", latLng);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    public void initViews() {
        setTitle("");
        if (getIntent() != null) {
            // Stays null when the extra is missing; PanoramaFragment then falls back to the cached
            // location.
            latLng = getIntent().getParcelableExtra("latLng");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                PanoramaFragment.newInstance(latLng)).commitAllowingStateLoss();
    }
}
