/*
 * Maps a goto key to a GotoType; only the exact strings "post", "goto_deeplink" and "goto_alert"
 * pick another type.
 */
package com.talvetra.momo.innergoto.helper;

import android.text.TextUtils;

import com.talvetra.momo.innergoto.constant.GotoType;

public class GotoTypeHelper {
    public static GotoType parseType(String type) {
        // Any other key, including null, stays Normal, which is the only type GotoExecutor
        // dispatches.
        GotoType gotoType = GotoType.Normal;
        if ("post".equals(type)) {
           gotoType = GotoType.Post;

        }else if(TextUtils.equals("goto_deeplink", type)) {
           gotoType = GotoType.Deeplink;

        }else if("goto_alert".equals(type)) {
            gotoType = GotoType.Alert;
        }
        return gotoType;
    }

}
