/*
 * Same shape as PagedList but with no null guard.
 */
package com.elnorex.phonelocation.net.net;

import java.util.List;

/**
 * 关注列表分页数据：与 PagedList 同形，但不是它的子类，所以只送到关注列表的订阅者
 */
public class AttentionPagedList<T> {
    /**
     * Not initialised and returned as-is, so it may be null.
     */
    private List<T> content;
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
