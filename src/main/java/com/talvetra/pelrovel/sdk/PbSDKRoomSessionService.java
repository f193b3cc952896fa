package com.talvetra.pelrovel.sdk;

import com.talvetra.pelrovel.impb.PbRoomSessionService;

/**
 * sdk的长链处理类
 */
public class PbSDKRoomSessionService extends PbRoomSessionService {
}
