// Stand-in for the Alimama TUnion (Taobao affiliate) SDK's TUnionSDK (not served by any registry):
// init keeps the context for the trade side; the one service that callers ask for is the jump service.
package com.alimama.tunion.sdk;

import android.content.Context;

import com.alimama.tunion.sdk.service.ITUnionJumpService;
import com.alimama.tunion.sdk.service.NoTaobaoJumpService;
import com.alimama.tunion.trade.TUnionTradeSDK;

public class TUnionSDK {
    private static final TUnionSDK INSTANCE = new TUnionSDK();

    public static TUnionSDK a() {
        return INSTANCE;
    }

    public static void a(Context context, String appKey, String appId) {
        TUnionTradeSDK.init(context);
    }

    public <T> T a(Class<T> service) {
        if (service == ITUnionJumpService.class) {
            return service.cast(new NoTaobaoJumpService());
        }
        return null;
    }
}
