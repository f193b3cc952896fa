/*
 * Event carrying the source that needs a login.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

/**
 * 需要登录事件
 */
public class NeedLoginEvent extends BaseEvent{
    /**
     * Building the event also reports a tracking event with the source under "src", so each
     * instance is counted even if it is never posted.
     */
    public NeedLoginEvent(String source){
        this.source = source;
        HashMap<String,String> map = new HashMap<>();
        map.put("src",source);
        StatManager.getManager().trackEvent("honey_guest_open_login_page",map);
    }
    public String source;
}
