/*
 * Holds one link status, starting at Normal, and tells a single listener about each real change
 * with the old and new values.
 */
package com.talvetra.pelrovel.connect.common.connect;

public class StatusHolder {

    public enum Status {
        Normal, //非链接状态
        Apply, //申请中
        Connecting, //接受 连接中
        Connected, //已经连接
        Invited
    }

    Status status = Status.Normal;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // Setting the current value again does nothing, so the listener never sees old equal to
        // now. The field changes before the listener runs, so getStatus() inside the callback
        // already returns the new value.
        if (this.status == status) {
            return;
        }
        Status old = this.status;
        this.status = status;
        if (statusListener != null) {
            statusListener.onStatusChange(old, this.status);
        }
    }

    public interface OnStatusChangeListener {
        void onStatusChange(Status old, Status now);
    }

    /**
     * Only one listener is kept: a later setStatusListener replaces it, and null stops
     * notifications.
     */
    OnStatusChangeListener statusListener;

    public void setStatusListener(OnStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }
}
