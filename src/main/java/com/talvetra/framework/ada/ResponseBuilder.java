package com.talvetra.framework.ada;

import android.support.annotation.Nullable;

public class ResponseBuilder {

    public static <T> Response<T> create(boolean success, int flags, @Nullable T data) {
        return new Response<T>(success, flags, data);
    }
}
