/*
 * Holds a fixed catalogue of lookup filters and turns a catalogue index into a GPU filter. A
 * static initialiser fills filterInfos with fourteen FilterInfo entries, indexes 0 to 13, each
 * pairing a FilterType constant with a lookup drawable and a preview drawable. createFilter takes
 * the tools type from the index and the lookup drawable from the catalogue, then hands both to
 * GPUImageFilterToolsExt. Lookups match the stored index, not the list position, and unknown
 * indexes fall back to a placeholder entry.
 */
package com.talvetra.pelrovel.media.ext.input.common;

import android.content.Context;

import com.talvetra.pelrovel.sdk.R;
import com.dorviria.pipline.filter.GPUImageFilterToolsExt;

import java.util.ArrayList;

import project.android.imageprocessing.filter.BasicFilter;

import tv.danmaku.ijk.media.util.GPUImageFilterTools;

public class Filter {

    /**
     * These are the values stored in FilterInfo.index and passed to createFilter.
     * CameraInput.setFilter logs them as the filter id.
     */
    public interface FilterType {
        int LOOKUP_NONE = 0;
        int LOOKUP_SHU = 1;
        int LOOKUP_TOKYO = 2;
        int LOOKUP_GINGHAM = 3;
        int LOOKUP_HEART = 4;
        int LOOKUP_CLARENDON = 5;
        int LOOKUP_FOREST = 6;
        int LOOKUP_SWEET = 7;
        int LOOKUP_BEST = 8;
        int LOOKUP_EXOTIC = 9;
        int LOOKUP_ELEGANT = 10;
        int LOOKUP_FASTHEART = 11;
        int LOOKUP_TIME = 12;
        int LOOKUP_SUMMER = 13;
    }

    /**
     * Shared by all callers. It is built in the static block and rebuilt in place by initFilters.
     */
    static ArrayList<FilterInfo> filterInfos;

    static {
        initFilters();
    }

    static void initFilters() {
        // Clearing the existing list instead of allocating means a second call rebuilds the same
        // object without duplicating entries.
        if (filterInfos == null) {
            filterInfos = new ArrayList<>();
        } else {
            filterInfos.clear();
        }
        // The index-0 entry has lookup resource 0, which is what getLookupResId(0) returns.
        filterInfos.add(new FilterInfo("无",
                FilterType.LOOKUP_NONE, 0,
                R.drawable.hani_filter_preview_lookup_none));
        filterInfos.add(new FilterInfo("自然清新",
                FilterType.LOOKUP_SHU,
                R.drawable.hani_filter_lookup_shu,
                R.drawable.hani_filter_preview_lookup_shu));
        filterInfos.add(new FilterInfo("和风日系",
                FilterType.LOOKUP_TOKYO,
                R.drawable.hani_filter_lookup_tokyo,
                R.drawable.hani_filter_preview_lookup_tokyo));
        filterInfos.add(new FilterInfo("自然明亮",
                FilterType.LOOKUP_GINGHAM,
                R.drawable.hani_filter_lookup_gingham,
                R.drawable.hani_filter_preview_lookup_gingham));
        filterInfos.add(new FilterInfo("学生时代",
                FilterType.LOOKUP_HEART,
                R.drawable.hani_filter_lookup_heart,
                R.drawable.hani_filter_preview_lookup_heat));
        filterInfos.add(new FilterInfo("冰蓝诱惑",
                FilterType.LOOKUP_CLARENDON,
                R.drawable.hani_filter_lookup_clarendon,
                R.drawable.hani_filter_preview_lookup_clarendon));
        filterInfos.add(new FilterInfo("重庆森林",
                FilterType.LOOKUP_FOREST,
                R.drawable.hani_filter_lookup_forest,
                R.drawable.hani_filter_preview_lookup_forest));
        filterInfos.add(new FilterInfo("甜美可人",
                FilterType.LOOKUP_SWEET,
                R.drawable.hani_filter_lookup_sweet,
                R.drawable.hani_filter_preview_lookup_sweet));
        filterInfos.add(new FilterInfo("复古迷梦",
                FilterType.LOOKUP_BEST,
                R.drawable.hani_filter_lookup_best,
                R.drawable.hani_filter_preview_lookup_best));
        filterInfos.add(new FilterInfo("异域风情",
                FilterType.LOOKUP_EXOTIC,
                R.drawable.hani_filter_lookup_exotic,
                R.drawable.hani_filter_preview_lookup_exotic));
        filterInfos.add(new FilterInfo("高冷月光",
                FilterType.LOOKUP_ELEGANT,
                R.drawable.hani_filter_lookup_elegant,
                R.drawable.hani_filter_preview_lookup_elegant));
        filterInfos.add(new FilterInfo("怦然心动",
                FilterType.LOOKUP_FASTHEART,
                R.drawable.hani_filter_lookup_fastheart,
                R.drawable.hani_filter_preview_lookup_fastheart));
        filterInfos.add(new FilterInfo("清新时光",
                FilterType.LOOKUP_TIME,
                R.drawable.hani_filter_lookup_time,
                R.drawable.hani_filter_preview_lookup_time));
        filterInfos.add(new FilterInfo("盛夏光年",
                FilterType.LOOKUP_SUMMER,
                R.drawable.hani_filter_lookup_summer,
                R.drawable.hani_filter_preview_lookup_summer));
    }

    /**
     * The constructor derives id and filterId from index, so all three agree at construction.
     * Because the fields are public, they can diverge afterwards.
     */
    public static class FilterInfo {
        public String name;
        public int index;
        public int lookupResId;
        public int previewResId;
        /** The id the link-mic reports give for the filter: its catalogue index, as text. */
        public String id;
        /**
         * Starts as the same string as id.
         */
        public String filterId;

        public FilterInfo(String name, int index, int lookupResId, int previewResId) {
            this.name = name;
            this.index = index;
            this.id = String.valueOf(index);
            this.filterId = this.id;
            this.lookupResId = lookupResId;
            this.previewResId = previewResId;
        }
    }

    /**
     * A linear search by stored index. An unknown index returns a new placeholder named "none"
     * with index 0 and both resource ids 0, never null; getFilterInfo(20), for example, yields
     * that placeholder.
     */
    public static FilterInfo getFilterInfo(int index) {
        if (filterInfos == null) {
            initFilters();
        }
        for (FilterInfo f : filterInfos) {
            if (f.index == index) {
                return f;
            }
        }
        return new FilterInfo("none", 0, 0, 0);
    }

    public static GPUImageFilterTools.FilterType getFilterType(int index) {
        // The same mapping as getFilterToolsType, but for the GPUImageFilterTools enum.
        if (index == 0) {
            return GPUImageFilterTools.FilterType.NORMAL;
        }
        return GPUImageFilterTools.FilterType.LOOKUP_SHU;
    }

    public static GPUImageFilterToolsExt.FilterType getFilterToolsType(int index) {
        // Index 0 maps to NORMAL and every other index to LOOKUP_SHU. In createFilter, the look of
        // each non-zero filter comes from its lookup drawable, not from this type.
        if (index == 0) {
            return GPUImageFilterToolsExt.FilterType.NORMAL;
        }
        return GPUImageFilterToolsExt.FilterType.LOOKUP_SHU;
    }

    public static int getLookupResId(int index) {
        FilterInfo filterInfo = getFilterInfo(index);
        if (filterInfo != null) {
            return filterInfo.lookupResId;
        }
        return 0;
    }

    public static ArrayList<FilterInfo> getFilterInfos() {
        if (filterInfos == null) {
            initFilters();
        }
        // Returns a copy of the list, so callers can add or remove entries without changing the
        // catalogue. The FilterInfo objects inside are still shared.
        return new ArrayList<>(filterInfos);
    }

    public static BasicFilter createFilter(Context context, int filterType) {
        // For example, index 2 gives LOOKUP_SHU with the tokyo lookup drawable, and index 0 gives
        // NORMAL with resource 0.
        return GPUImageFilterToolsExt.createFilter(context, getFilterToolsType(filterType),
                getLookupResId(filterType));
    }

}
