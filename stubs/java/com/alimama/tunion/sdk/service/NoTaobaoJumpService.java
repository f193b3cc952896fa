// Stand-in for the Alimama TUnion SDK's jump service (not served by any registry). It answers as a
// phone without the Taobao app: every jump fails through the callback.
package com.alimama.tunion.sdk.service;

import android.app.Activity;

import com.alimama.tunion.sdk.jump.TUnionJumpCallback;
import com.alimama.tunion.sdk.jump.page.TUnionJumpDetailPage;
import com.alimama.tunion.trade.convert.TUnionJumpType;
import com.alimama.tunion.trade.convert.TUnionMediaParams;

public class NoTaobaoJumpService implements ITUnionJumpService {
    private static final int ERROR_NOT_INSTALLED = -1;

    @Override
    public void a(Activity activity, TUnionJumpType type, TUnionJumpDetailPage page, String backUrl,
                  TUnionMediaParams mediaParams, TUnionJumpCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NOT_INSTALLED, "Taobao is not installed");
        }
    }
}
