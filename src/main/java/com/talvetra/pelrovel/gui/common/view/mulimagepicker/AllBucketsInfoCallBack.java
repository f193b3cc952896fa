package com.talvetra.pelrovel.gui.common.view.mulimagepicker;

import java.util.List;

public interface AllBucketsInfoCallBack {
    void onBucketsLoaded(List<ImageBucketInfo> buckets);
}
