/*
 * Carries one string payload on the event bus; WeixinShare compares it with the share actions in
 * WeixinConfig.
 */
package com.talvetra.lib_share.share.weixin;

import com.talvetra.lib_share.bus.BaseEvent;

/**
 * 微信事件
 */

public class WeixinEvent extends BaseEvent {

    private String payload;

    public WeixinEvent(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

}
