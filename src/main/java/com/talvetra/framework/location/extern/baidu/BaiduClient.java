package com.talvetra.framework.location.extern.baidu;

import android.content.Context;

import com.talvetra.framework.location.LocaterType;
import com.talvetra.framework.location.extern.google.GoogleClient;

/**
 * The Baidu locater. The Baidu location SDK is not part of this build, so it locates through the
 * platform's providers, as GoogleClient does, and reports itself as BAIDU.
 */
public class BaiduClient extends GoogleClient {

    public BaiduClient(Context context) {
        super(context);
    }

    @Override
    public LocaterType getLocaterType() {
        return LocaterType.BAIDU;
    }
}
