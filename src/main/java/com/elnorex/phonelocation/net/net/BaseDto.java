/*
 * Every dto carries the login token, read from the cache when the dto is constructed.
 */
package com.elnorex.phonelocation.net.net;

/**
 * 每个请求都带的公共字段：登录 token，服务端据此识别用户
 */
public class BaseDto {
    private String token = CacheUtils.getLoginData().getToken();
}
