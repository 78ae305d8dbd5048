// Stand-in for the Baidu location SDK's BDLocation (not served here): one fix with its accuracy and address.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;
    private final String networkLocationType;

    BDLocation(double latitude, double longitude, float radius, String addrStr, String networkLocationType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
        this.networkLocationType = networkLocationType;
    }

    /**
     * 没有定位结果时为 Double.MIN_VALUE
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 精度半径，单位米
     */
    public float getRadius() {
        return radius;
    }

    /**
     * 地址，未知时为 null
     */
    public String getAddrStr() {
        return addrStr;
    }

    /**
     * 这里给出定位来源的 provider 名（gps / network），没有结果时为 null
     */
    public String getNetworkLocationType() {
        return networkLocationType;
    }
}
