/*
 * A simple result object holding a numeric code and a message. Code 0 means success. The ok and
 * fail factories build ready-made instances.
 */
package com.elnorex.phonelocation.net.net;

public class ApiRequestFriendResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Returns this so that the call can be chained after construction.
     */
    public ApiRequestFriendResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only code 0 counts as success, so any other value, including the default 505 from
     * fail(message), is a failure.
     */
    public boolean success() {
        if (code == 0) {
            return true;
        }
        return false;
    }

    public static ApiRequestFriendResponse ok() {
        ApiRequestFriendResponse dataEntity = new ApiRequestFriendResponse();
        dataEntity.setCode(0);
        return dataEntity;
    }

    /**
     * Uses 505 as the default failure code when the caller gives none.
     */
    public static ApiRequestFriendResponse fail(String message) {
        return fail(505, message);
    }

    public static ApiRequestFriendResponse fail(int statusCode, String message) {
        ApiRequestFriendResponse dataEntity = new ApiRequestFriendResponse();
        dataEntity.setCode(statusCode);
        dataEntity.setMessage(message);
        return dataEntity;
    }
}
