/*
 * Builds the push switch request, in which open is sent as "operate"; the SWITCH_ constants are
 * the type values this class defines.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.PushSetPushSwitch;

public class PushSetPushSwitchRequest extends BaseApiRequeset<PushSetPushSwitch> {

    public static final String SWITCH_GLOBAL = "global";
    public static final String SWITCH_LIVE = "live";

    public static final String SWITCH_FOLLOW = "follow";
    public static final String SWITCH_DISTURB = "disturb";

    public PushSetPushSwitchRequest(ResponseCallback callback, String type, int open) {
        super(callback, "/push/setPushSwitch");

        mParams.put("type", type);
        // open becomes decimal text, e.g. 1 gives "1" and 0 gives "0".
        mParams.put("operate", open + "");
    }

}
