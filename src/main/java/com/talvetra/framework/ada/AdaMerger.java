package com.talvetra.framework.ada;

import android.support.annotation.Nullable;

/**
 * Instances are made with newInstance(), so implementations need a no-argument constructor. The
 * cached instance is then reused for every call.
 */
public interface AdaMerger<Bean> {

    /**
     * 将 source 的字段合并到 target 中
     */
    void merge(@Nullable Bean source, @Nullable Bean target);
}
