/*
 * Interface for a refresh indicator view: it accepts a header View, two float progress values
 * through a(float, float), content gravity, colors and rotation.
 */
package com.taobao.weex.ui.view.refresh;

import android.view.View;

public interface IRefreshView {

    /**
     * 设置下拉头。
     */
    void setRefreshView(View refreshView);

    void a();

    void b();

    void a(float refreshProgress, float realtimeProgress);

    void setContentGravity(int contentGravity);

    void setProgressColor(int color);

    void setProgressBgColor(int color);

    void setProgressRotation(float rotation);
}
