/*
 * Plain mutable holder with a getter and setter per field.
 */
package com.elnorex.phonelocation.bean;

/**
 * 号码归属地：运营商类型、省、市、区号
 */
public class NumberAddressBean {
    /**
     * No field is checked or defaulted, so any of the four may be null.
     */
    private String type;
    private String province;
    private String city;
    private String area;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
