package com.talvetra.pelrovel.impb.packet;

/**
 * Which channel of PbSendTaskDispatcher a send task goes through.
 */
public enum TaskType {
    AsyncExpress,
    Succession,
    SuccessionLongtime,
    FinesseExpress
}
