package com.elnorex.phonelocation.net.net;

/**
 * 关注列表分页数据
 */
public class AttentionPagedList<T> extends PagedList<T> {
}
