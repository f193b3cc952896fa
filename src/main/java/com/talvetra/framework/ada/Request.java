/*
 * Describes one load through the tiered loader. It holds which action to run, which tiers
 * actionMask enables, how long memory and file copies stay fresh, and the params, data and key
 * that the tiers use. Builder fills only data, params and action type, so a built request keeps
 * actionMask ALL and both timeouts at 0.
 */
package com.talvetra.framework.ada;

import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request<T> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdaRequestActionType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdaRequestActionMultiType {

    }

    public interface ActionType {

        /**
         * Each is a single bit, so they can be ORed into actionMask: MEMORY 1, FILE 2, NETWORK 4,
         * ALL 7.
         */
        int MEMORY = 1 << 0;
        int FILE = 1 << 1;
        int NETWORK = 1 << 2;
        int ALL = FILE | MEMORY | NETWORK;

        int MEMORY_AND_FILE = MEMORY | FILE;
        int MEMORY_AND_NETWORK = MEMORY | NETWORK;
        int FILE_AND_NETWORK = FILE | NETWORK;
    }

    @AdaRequestActionType
    protected int actionType = ActionType.MEMORY;
    @AdaRequestActionMultiType
    protected int actionMask = ActionType.ALL;

    protected long fileCacheTimeout;
    /**
     * Milliseconds of memory freshness, compared with the age of the memory stamp.
     * fileCacheTimeout does the same for the file stamp.
     */
    protected long cacheTimeout;

    @Nullable
    protected List<String> params;

    @Nullable
    protected T data;

    /**
     * Set on the request that the loader builds to write a network result to file, taken from that
     * result's key.
     */
    @Nullable
    protected String key;

    Request() {
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @AdaRequestActionType
    public int getActionType() {
        return actionType;
    }

    public static final class Builder<T> {

        /**
         * build() hands the request a copy of this list. Adding params after build does not
         * change that request's saveId.
         */
        List<String> params = new ArrayList<>();
        T data;
        @AdaRequestActionType
        int actionType = ActionType.MEMORY;

        private Builder() {
        }

        public static <T> Builder<T> builder() {
            return new Builder<>();
        }

        public Builder<T> setData(@Nullable T data) {
            this.data = data;
            return this;
        }

        public Builder<T> addParams(@Nullable String... params) {
            if (params != null) {
                // A null array is ignored, but null elements are still added, and each later
                // prints as "null" in the saveId.
                this.params.addAll(Arrays.asList(params));
            }
            return this;
        }

        public Builder<T> setActionType(@AdaRequestActionType int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Request<T> build() {
            Request<T> request = new Request<>();
            request.data = this.data;
            request.params = new ArrayList<>(this.params);
            request.actionType = actionType;
            return request;
        }
    }
}
