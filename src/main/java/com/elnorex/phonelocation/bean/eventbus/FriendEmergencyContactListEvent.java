/*
 * Carries a list of UserVO entries and a total page count, in the same shape as
 * EmergencyContactListEvent but as a separate type.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class FriendEmergencyContactListEvent {
    private List<UserVO> jPushBeanList;
    private int totalPage;

    public List<UserVO> getjPushBeanList() {
        return jPushBeanList;
    }

    /**
     * Returns this so the call can be chained with setTotalPage.
     */
    public FriendEmergencyContactListEvent setjPushBeanList(List<UserVO> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public FriendEmergencyContactListEvent setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }
}
