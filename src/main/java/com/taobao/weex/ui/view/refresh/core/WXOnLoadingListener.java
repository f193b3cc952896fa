/*
 * Loading-side listener: one no-argument method and one taking three progress values.
 */
package com.taobao.weex.ui.view.refresh.core;

public interface WXOnLoadingListener {
    void k();

    void a(float loadingProgress, int halfLoadingHeight, float realtime);
}
