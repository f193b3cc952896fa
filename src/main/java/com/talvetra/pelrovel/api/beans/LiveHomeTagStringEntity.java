/*
 * Carries a web string and a filter-tag list, exposed through getFilterParam and getFilterTag. The
 * JSON keys are still the field names web and filter_tag_list.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class LiveHomeTagStringEntity {
    private String web;
    private List<LiveHomeTagEntity.FilterTagBean> filter_tag_list;

    public String getFilterParam() {
        return web;
    }

    public void setFilterParam(String web) {
        this.web = web;
    }

    public List<LiveHomeTagEntity.FilterTagBean> getFilterTag() {
        return filter_tag_list;
    }

    public void setFilterTag(List<LiveHomeTagEntity.FilterTagBean> filter_tag_list) {
        this.filter_tag_list = filter_tag_list;
    }
}
