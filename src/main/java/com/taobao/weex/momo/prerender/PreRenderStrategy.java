/*
 * Prerender modes, each carrying an int value that start passes to the WXSDKInstance; the manager
 * rejects NO_PRERENDER.
 */
package com.taobao.weex.momo.prerender;

/**
 * 预渲染策略
 */
public enum PreRenderStrategy {
    /**
     * 没有预渲染
     */
    NO_PRERENDER(0),
    /**
     * 全量预渲染
     */
    FULL_PRERENDER(1),
    /**
     * 不获取JS代码，仅渲染。
     */
    PRERENDER_WITHOUT_NET(2);

    int value;

    PreRenderStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
