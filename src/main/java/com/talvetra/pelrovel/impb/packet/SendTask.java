/*
 * Base for an outgoing packet job: a channel picked by type calls send with the connection, then
 * onSuccess or onFailure according to the result.
 */
package com.talvetra.pelrovel.impb.packet;

import com.talvetra.im.client.AbsConnection;

public abstract class SendTask {
    public TaskType type;
    /**
     * Set only through markDropped, which the dispatcher calls just before onFailure.
     */
    public boolean dropped = false;

    public SendTask(TaskType type) {
        this.type = type;
    }

    /**
     * 标记当前任务被丢弃
     */
    protected void markDropped() {
        this.dropped = true;
    }

    /**
     * 发送成功
     */
    public abstract void onSuccess();

    /**
     * 发送包
     *
     * @param connection
     * @return boolean
     */
    public abstract boolean send(AbsConnection connection);

    /**
     * 发包失败
     */
    public abstract void onFailure();
}
