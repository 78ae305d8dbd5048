/*
 * Saves the last known address and coordinates in a preference store named "cache" and reads them
 * back. When no coordinates have been saved, the getters return fixed fallback values.
 */
package com.elnorex.phonelocation.cache;

import android.content.Context;

import com.elnorex.phonelocation.util.SharedPrefsHelper;

public class LocationCache {
    SharedPrefsHelper store;

    public LocationCache(Context context) {
        this.store = new SharedPrefsHelper(context, "cache");
    }

    public void setAddress(String address) {
        this.store.putString("address", address);
    }

    public String getAddress() {
        return this.store.getString("address", "");
    }

    public void setLongitude(double longitude) {
        // Coordinates are stored as their decimal string form, so the getters parse them back with
        // Double.parseDouble.
        this.store.putString("longitude", longitude + "");
    }

    public double getLongitude() {
        // A missing or empty value returns the fixed fallback constant rather than failing to
        // parse.
        String longitude = this.store.getString("longitude", null);
        if (longitude == null || longitude.isEmpty()) {
            return 116.403963d;
        }
        return Double.parseDouble(longitude);
    }

    public void setLatitude(double latitude) {
        this.store.putString("latitude", latitude + "");
    }

    public double getLatitude() {
        String latitude = this.store.getString("latitude", null);
        if (latitude == null || latitude.isEmpty()) {
            return 39.915119d;
        }
        return Double.parseDouble(latitude);
    }
}
