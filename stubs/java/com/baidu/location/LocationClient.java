// Stand-in for the Baidu location SDK's LocationClient (not served here): reports the fix the device's LocationManager has.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each start or requestLocation reads the LocationManager's cached last fix once, where the Baidu
 * SDK runs its own positioning, repeated at the scan span.
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * 开始定位：稍后在主线程把一次结果送给各监听者
     */
    public void start() {
        started = true;
        requestLocation();
    }

    /**
     * 已开始时再定位一次，结果同样稍后在主线程送达
     */
    public void requestLocation() {
        handler.post(() -> {
            if (started) {
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * GPS 与网络两个 provider 中最新的一次定位；没有（或无权限）时经纬度为 Double.MIN_VALUE
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (provider.equals(LocationManager.GPS_PROVIDER) && !option.openGps) {
                continue;
            }
            try {
                // A cached fix can be old or missing, where the Baidu client would ask for a fresh
                // position.
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 无定位权限或没有该 provider：这一路没有结果
            }
        }
        if (best == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0, null, null);
        }
        String address = option.needAddress ? findAddress(best) : null;
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), address, best.getProvider());
    }

    /**
     * 由设备的 Geocoder 反查地址，查不到为 null
     */
    private String findAddress(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list == null || list.isEmpty() || list.get(0).getMaxAddressLineIndex() < 0) {
                return null;
            }
            return list.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }
}
