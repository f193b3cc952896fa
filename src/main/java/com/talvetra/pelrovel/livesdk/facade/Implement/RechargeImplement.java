/*
 * Host hook for starting a recharge, registrable in CustomImplementManager by its interface.
 */
package com.talvetra.pelrovel.livesdk.facade.Implement;

public interface RechargeImplement extends LiveSDKCustomImplement {
    /**
     * 发起充值
     */
    void recharge();
}
