/*
 * Holds a host and its DomainInfo as one queued resolve task; equals compares both fields so that
 * the queue can spot duplicate tasks.
 */
package com.talvetra.momodns.check;

import android.text.TextUtils;

import com.talvetra.momodns.datalayer.DomainInfo;

public class Task {
    public String host;
    public DomainInfo info;

    public Task(String host, DomainInfo info) {
        this.host = host;
        this.info = info;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Task) {
            Task other = (Task) o;
            return TextUtils.equals(other.host, host) && isSameInfo(other.info, info);
        }
        return false;
    }

    /**
     * Null-safe: two nulls count as equal, one null does not, and otherwise DomainInfo.equals
     * decides.
     */
    private boolean isSameInfo(DomainInfo info1, DomainInfo info2) {
        if (info1 == null || info2 == null) {
            return (info1 == null && info2 == null);
        }
        return info1.equals(info2);
    }
}
