package com.talvetra.framework.location.extern.amap;

import android.content.Context;

import com.talvetra.framework.location.LocaterType;
import com.talvetra.framework.location.extern.google.GoogleClient;

/**
 * The Amap locater. The Amap location SDK is not part of this build, so it locates through the
 * platform's providers, as GoogleClient does, and reports itself as AMAP.
 */
public class AmapClient extends GoogleClient {

    public AmapClient(Context context) {
        super(context);
    }

    @Override
    public LocaterType getLocaterType() {
        return LocaterType.AMAP;
    }
}
