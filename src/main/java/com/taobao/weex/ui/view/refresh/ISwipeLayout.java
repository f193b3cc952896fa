/*
 * Interface for a layout with pull-to-refresh and pull-to-load: each gesture can be toggled, gets
 * its own listener, height and background color, and the header and footer are exposed as
 * IRefreshView.
 */
package com.taobao.weex.ui.view.refresh;

import android.view.View;

import com.taobao.weex.ui.view.refresh.core.WXOnLoadingListener;
import com.taobao.weex.ui.view.refresh.core.WXOnRefreshListener;

public interface ISwipeLayout {

    void a();

    void a(View view);

    void b();

    void setPullRefreshEnable(boolean enable);

    void setPullLoadEnable(boolean enable);

    boolean c();

    void setOnRefreshListener(WXOnRefreshListener listener);

    void setOnLoadingListener(WXOnLoadingListener listener);

    IRefreshView getHeaderView();

    void setRefreshHeight(int refreshHeight);

    void setLoadingHeight(int loadingHeight);

    void setRefreshBgColor(int color);

    void setLoadingBgColor(int color);

    IRefreshView getFooterView();
}
