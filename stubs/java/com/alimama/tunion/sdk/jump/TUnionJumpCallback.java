// Stand-in for the Alimama TUnion SDK's TUnionJumpCallback (not served by any registry).
package com.alimama.tunion.sdk.jump;

import com.alimama.tunion.trade.convert.TUnionJumpType;

public interface TUnionJumpCallback {
    void onSuccess(TUnionJumpType type);

    void onFailure(int code, String message);
}
