/*
 * Carries a contribution status code such as STATE_ONE or STATE_TWO; any int is accepted.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 贡献状态事件
 */
public class ContributeStatusEvent extends BaseEvent {
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public ContributeStatusEvent(int status) {
        this.status = status;
    }

    public int status;
}
