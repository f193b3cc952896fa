package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * what stays null unless set; ChangeVoiceBgEvent and IMGlobalSetEvent are the classes here that
 * set it.
 */
public class BaseEvent {

    //用来标志 who 发送的事件
    public String what;
}
