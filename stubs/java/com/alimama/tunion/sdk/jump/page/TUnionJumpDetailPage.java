// Stand-in for the Alimama TUnion SDK's TUnionJumpDetailPage (not served by any registry): a goods detail page.
package com.alimama.tunion.sdk.jump.page;

public class TUnionJumpDetailPage {
    private final String itemId;

    TUnionJumpDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
