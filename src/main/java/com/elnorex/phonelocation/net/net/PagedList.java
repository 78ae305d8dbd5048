/*
 * Page of items plus the total page count.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据，content 不为 null
 */
public class PagedList<T> {
    private List<T> content = new ArrayList<>();
    private int totalPages;

    public List<T> getContent() {
        // If parsing stored null, an empty list is put in its place.
        if (content == null) {
            content = new ArrayList<>();
        }
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
