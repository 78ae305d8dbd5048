/*
 * Carries a list of UserVO entries and a total page count for an event bus post. Each setter
 * returns this, so both fields can be set in one chained expression.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class EmergencyContactListEvent {
    private List<UserVO> jPushBeanList;
    private int totalPage;

    public List<UserVO> getjPushBeanList() {
        return jPushBeanList;
    }

    /**
     * The field keeps the jPushBeanList name even though it holds UserVO entries.
     */
    public EmergencyContactListEvent setjPushBeanList(List<UserVO> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public EmergencyContactListEvent setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }
}
