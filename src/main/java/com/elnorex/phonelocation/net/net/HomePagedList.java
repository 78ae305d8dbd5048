package com.elnorex.phonelocation.net.net;

/**
 * 首页好友分页数据
 */
public class HomePagedList<T> extends PagedList<T> {
}
