package com.talvetra.pelrovel.connect.friends;

import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's link-mic waiting list as last fetched, shared by the link-mic screens.
 */
public class WaitingListDataHelper {

    private static WaitingListDataHelper instance;

    private List<ConnectWaitListEntity.DataBean.WaitListBean> waitList = new ArrayList<>();

    private WaitingListDataHelper() {
    }

    public static synchronized WaitingListDataHelper getInstance() {
        if (instance == null) {
            instance = new WaitingListDataHelper();
        }
        return instance;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setWaitList(List<ConnectWaitListEntity.DataBean.WaitListBean> waitList) {
        this.waitList = waitList != null ? waitList : new ArrayList<ConnectWaitListEntity.DataBean.WaitListBean>();
    }

    public List<ConnectWaitListEntity.DataBean.WaitListBean> getWaitList() {
        return waitList;
    }

    public List<ConnectWaitListEntity.DataBean.WaitListBean> getWaitingList() {
        return getWaitList();
    }

    public void clear() {
        waitList = new ArrayList<>();
    }
}
