/*
 * Mirrors the nested geocoding JSON, status at the top and coordinates two levels down in
 * result.location.
 */
package com.elnorex.phonelocation.bean;

/**
 * 地理编码的返回：{"status":"OK","result":{"location":{"lng":..,"lat":..}}}
 */
public class PhoneAddressBean {
    private String status;
    private ResultBean result;

    /**
     * Compare with "OK" to tell a usable answer from a failed one.
     */
    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;
        /**
         * Has only a setter, so the phone number can be attached to a result after parsing but is
         * not read back here.
         */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            /**
             * Primitive doubles, so absent coordinates come out as 0.0 rather than null.
             */
            private double lng;
            private double lat;

            public double getLng() {
                return lng;
            }

            public double getLat() {
                return lat;
            }
        }
    }
}
