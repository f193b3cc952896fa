// Stand-in for the Alimama TUnion SDK's TUnionMediaParams (not served by any registry): app key, ad zone and sub id.
package com.alimama.tunion.trade.convert;

public class TUnionMediaParams {
    private String appKey;
    private String adZoneId;
    private String subPid;

    public void a(String appKey) {
        this.appKey = appKey;
    }

    public void b(String adZoneId) {
        this.adZoneId = adZoneId;
    }

    public void c(String subPid) {
        this.subPid = subPid;
    }
}
