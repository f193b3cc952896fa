package com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.dataevent;

import com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.BaseEvent;

// 同 各个业务模块之间传递 的数据
public abstract class BaseDataEvent extends BaseEvent {
}
