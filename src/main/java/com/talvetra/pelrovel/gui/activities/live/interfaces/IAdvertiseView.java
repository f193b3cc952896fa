/*
 * Contract for a view that shows advertise models: adding and removing them by instance or by
 * type, showing a web view or view pager in weak or strong mode, checking for a URL, setting a
 * time and destroying.
 */
package com.talvetra.pelrovel.gui.activities.live.interfaces;

import com.talvetra.pelrovel.gui.activities.live.model.AdvertiseModel;

import java.util.List;

public interface IAdvertiseView {

    void updataView();

    void addData(List<AdvertiseModel> newModels);

    void showWebViewWithMode(boolean isWeak);

    void showViewPagerWithMode(boolean isWeak);

    void removeAll();

    void removeTypeModel(int type);

    void remove(AdvertiseModel model);

    boolean hasUrl(AdvertiseModel model);

    void setTime(int secend);

    void switchMode(boolean isWeak);

    void destroy();
}
