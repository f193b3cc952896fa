/*
 * Carries one tier's outcome: whether it succeeded, the loaded data, a key that the loader passes
 * on to the file write, and flags marking which local tiers also stored the result.
 */
package com.talvetra.framework.ada;

import android.support.annotation.Nullable;

public class Response<Result> {

    protected boolean success;

    // 位 1：已写入内存，位 2：已写入文件
    protected int flags;

    @Nullable
    protected Result data;

    @Nullable
    protected String key;

    Response() {
    }

    public int getFlags() {
        return flags;
    }

    Response(boolean success, int flags, @Nullable Result data) {
        this.success = success;
        this.data = data;
        this.flags = flags;
    }

    public boolean isSuccess() {
        return success;
    }

    @Nullable
    public Result getData() {
        return data;
    }

    @Nullable
    public String getKey() {
        return key;
    }
}
