/*
 * Carries a success flag and a message. Both setters return this for chaining, and success stays
 * false and message null until they are set.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class PushRequestSosListEvent {
    private boolean success;
    private String message;

    public String getMessage() {
        return message;
    }

    public PushRequestSosListEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public PushRequestSosListEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
