package com.talvetra.pelrovel.gui.common.view.mulimagepicker;

import java.util.List;

public interface RecentImagesCallBack {
    void onRecentImagesLoaded(List<ImageInfo> images);
}
