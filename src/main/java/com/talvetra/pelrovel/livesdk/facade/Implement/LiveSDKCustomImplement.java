package com.talvetra.pelrovel.livesdk.facade.Implement;

/**
 * SDK自定义
 */
public interface LiveSDKCustomImplement {

}
