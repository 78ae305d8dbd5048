package com.elnorex.phonelocation.bean.eventbus;

/**
 * Event reporting whether the automatic login succeeded. The setter returns this so it can be
 * chained.
 */
public class AutoLoginEvent {
    /**
     * Defaults to false, so an event posted without setSuccess reports failure.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public AutoLoginEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
