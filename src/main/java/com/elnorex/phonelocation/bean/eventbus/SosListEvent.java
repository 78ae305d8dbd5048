/*
 * Carries a list of SosInfoVO entries and a total page count. Each setter returns this, so an
 * event can be built in one chained expression.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;

import java.util.List;

public class SosListEvent {
    private List<SosInfoVO> jPushBeanList;
    private int totalPage;

    public List<SosInfoVO> getjPushBeanList() {
        return jPushBeanList;
    }

    public SosListEvent setjPushBeanList(List<SosInfoVO> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public SosListEvent setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }
}
