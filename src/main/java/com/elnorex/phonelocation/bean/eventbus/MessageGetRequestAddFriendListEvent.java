/*
 * Carries a list of JPushBean entries and a total page count for an event bus post. Each setter
 * returns this for chaining.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.List;

public class MessageGetRequestAddFriendListEvent {
    private List<JPushBean> jPushBeanList;
    private int totalPage;

    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public MessageGetRequestAddFriendListEvent setjPushBeanList(List<JPushBean> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * totalPage stays 0 until this is called.
     */
    public MessageGetRequestAddFriendListEvent setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }
}
