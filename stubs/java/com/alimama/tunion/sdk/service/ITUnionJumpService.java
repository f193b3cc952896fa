// Stand-in for the Alimama TUnion SDK's jump service (not served by any registry): opens a Taobao page.
package com.alimama.tunion.sdk.service;

import android.app.Activity;

import com.alimama.tunion.sdk.jump.TUnionJumpCallback;
import com.alimama.tunion.sdk.jump.page.TUnionJumpDetailPage;
import com.alimama.tunion.trade.convert.TUnionJumpType;
import com.alimama.tunion.trade.convert.TUnionMediaParams;

public interface ITUnionJumpService {
    void a(Activity activity, TUnionJumpType type, TUnionJumpDetailPage page, String backUrl,
           TUnionMediaParams mediaParams, TUnionJumpCallback callback);
}
