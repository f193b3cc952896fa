package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.PostUrl;

import java.util.Map;

/**
 * Posts the given parameters to a path handed in by a goto action.
 */
public class PostUrlRequest extends BaseApiRequeset<PostUrl> {

    public PostUrlRequest(String path, Map<String, String> params) {
        super(path);
        if (params != null) {
            mParams.putAll(params);
        }
    }
}
