// Stand-in for the Alimama TUnion SDK's TUnionJumpPageFactory (not served by any registry).
package com.alimama.tunion.sdk.jump.page;

public class TUnionJumpPageFactory {

    public static TUnionJumpDetailPage c(String itemId) {
        return new TUnionJumpDetailPage(itemId);
    }
}
