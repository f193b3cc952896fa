/*
 * Bus subscriber for WeixinEvent; implementers handle each event in onEventMainThread.
 */
package com.talvetra.lib_share.share.weixin;

import com.talvetra.lib_share.bus.BaseEventSubscriber;

/**
 * 微信事件订阅者
 */

public abstract class WeixinEventSubscriber extends BaseEventSubscriber<WeixinEvent> {

    public abstract void onEventMainThread(WeixinEvent event);

}
