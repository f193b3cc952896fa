/*
 * Refresh-side counterpart of WXOnLoadingListener with the same two method shapes.
 */
package com.taobao.weex.ui.view.refresh.core;

public interface WXOnRefreshListener {
    void k();

    void a(float refreshProgress, int halfLoadingHeight, float realtime);
}
