/*
 * Plain holder for one home-list response. The base bean wrapper carries a single DataEntity that
 * groups paging state, a title, banner items, list items and search parameters. Nothing is
 * computed: every accessor reads or writes one field directly, and fields that are never set stay
 * null, false or 0.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class MmkitHomeList extends BaseApiBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Static nested, so DataEntity can be created without an enclosing MmkitHomeList instance.
     */
    public static class DataEntity {
        /**
         * next_flag, next_index and next_time are stored exactly as received; nothing here checks
         * that the index or time agree with the flag.
         */
        private boolean next_flag;
        private int rectype;
        private int next_index;
        private String next_time;
        private String title;
        /**
         * The setters store the list references they are given, so the caller and this bean share
         * the same list objects, and later changes to those lists show through the getters.
         */
        private List<MmkitHomeBannerBaseItem> banner;
        private List<MmkitHomeBaseItem> lists;
        private LiveHomeTagStringEntity search_params;

        public boolean isNext_flag() {
            return next_flag;
        }

        public void setNext_flag(boolean next_flag) {
            this.next_flag = next_flag;
        }

        public int getRectype() {
            return rectype;
        }

        public void setRectype(int rectype) {
            this.rectype = rectype;
        }

        public int getNext_index() {
            return next_index;
        }

        public void setNext_index(int next_index) {
            this.next_index = next_index;
        }

        public String getNext_time() {
            return next_time;
        }

        public void setNext_time(String next_time) {
            this.next_time = next_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<MmkitHomeBaseItem> getLists() {
            return lists;
        }

        public void setLists(List<MmkitHomeBaseItem> lists) {
            this.lists = lists;
        }

        public List<MmkitHomeBannerBaseItem> getBanner() {
            return banner;
        }

        public void setBanner(List<MmkitHomeBannerBaseItem> banner) {
            this.banner = banner;
        }

        public LiveHomeTagStringEntity getSearch_params() {
            return search_params;
        }

        public void setSearch_params(LiveHomeTagStringEntity search_params) {
            this.search_params = search_params;
        }
    }
}
