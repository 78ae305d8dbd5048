/*
 * Data holder for one location record: a user name, the double values latituide and logituide, an
 * address and a Timestamp locationTime. Each setter returns this, so calls chain, as in new
 * LocationHistory().setUserName(name).setAddress(text). locationTime has only a getter.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.sql.Timestamp;

/**
 * 位置记录
 */
public class LocationHistory {
    private String userName;
    private double latituide;
    private double logituide;
    private String address;
    private Timestamp locationTime;

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }
}
