package com.talvetra.live.core.util.state;

/**
 * 直播状态的标记接口
 */
public interface LiveState {
}
