/*
 * Searches by keyword starting from a given index. The two constructors send identical parameters
 * and differ only in whether a callback is handed to the base request.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.SearchKeyword;

import java.util.HashMap;

public class SearchKeywordRequest extends BaseApiRequeset<SearchKeyword> {

    public SearchKeywordRequest(String keyword, int index, ResponseCallback<SearchKeyword> callback) {
        super(callback, "/search/keyword");
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put("keyword", keyword);
        // index goes out as decimal text, so 20 is sent as "20".
        mParams.put("index", index+"");
    }
    public SearchKeywordRequest(String keyword, int index) {
        super("/search/keyword");
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put("keyword", keyword);
        mParams.put("index", index+"");
    }
}
