// Stand-in for the Alimama TUnion SDK's TUnionJumpType (not served by any registry): Taobao app or web page.
package com.alimama.tunion.trade.convert;

public enum TUnionJumpType {
    NATIVE, H5
}
