// Stand-in for the Baidu location SDK's LocationClientOption (not served here): what a LocationClient asks for.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    /**
     * 只有一种模式：取设备最新的定位
     */
    public void setLocationMode(LocationMode mode) {
    }

    /**
     * 坐标原样返回（见 mapapi.utils.CoordinateConverter）
     */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * 每次 start() 送一次结果，不按间隔重复
     */
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
