package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * Event carrying the server's answer to a send-SMS-code request.
 */
public class SendSmsCodeEvent {
    /**
     * A failed call arrives as a non-zero code with a message, not as null.
     */
    private ApiResponse apiResponse;

    public SendSmsCodeEvent(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
