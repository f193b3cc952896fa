package com.dorviria.pipline.filter;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/**
 * Stand-in for the media engine's colour filter factory (lookup-table filters on the GL
 * renderer). Every type gives a pass-through filter.
 */
public class GPUImageFilterToolsExt {

    public enum FilterType {
        NORMAL,
        LOOKUP_NONE,
        LOOKUP_SHU,
        LOOKUP_TOKYO,
        LOOKUP_GINGHAM,
        LOOKUP_HEART,
        LOOKUP_FASTHEART,
        LOOKUP_CLARENDON,
        LOOKUP_ELEGANT,
        LOOKUP_EXOTIC,
        LOOKUP_FOREST,
        LOOKUP_SUMMER,
        LOOKUP_SWEET,
        LOOKUP_TIME,
        LOOKUP_BEST
    }

    public static BasicFilter createFilter(Context context, FilterType type, int lookupResId) {
        return new NormalFilter();
    }
}
