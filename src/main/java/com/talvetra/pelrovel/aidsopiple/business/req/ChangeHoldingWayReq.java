/*
 * Request that sends ChangeHoldingWayParams under req_type "change_holding_way" with a NoResult
 * reply; its only constructor sets that type.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ChangeHoldingWayParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

/**
 * 横竖屏切换
 */

public class ChangeHoldingWayReq extends BaseReq<ChangeHoldingWayParams, NoResult> {
    public ChangeHoldingWayReq(ChangeHoldingWayParams params) {
        super("change_holding_way", params);
    }
}
