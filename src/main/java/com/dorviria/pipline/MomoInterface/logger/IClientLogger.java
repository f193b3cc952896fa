package com.dorviria.pipline.MomoInterface.logger;

/**
 * Client details that the pipeline adds to its logs. The short names are the same values as the
 * long ones.
 */
public interface IClientLogger {
    default String a() {
        return getAvailableMemory();
    }

    default String b() {
        return getChannelState();
    }

    default int c() {
        return getClientType();
    }

    default String d() {
        return getNetType();
    }

    default String e() {
        return getReservedExtra();
    }

    default String f() {
        return getReservedInfo();
    }

    default String g() {
        return getServerIp();
    }

    default String getAvailableMemory() {
        return null;
    }

    default String getChannelState() {
        return null;
    }

    default int getClientType() {
        return 0;
    }

    default String getNetType() {
        return null;
    }

    default String getReservedExtra() {
        return null;
    }

    default String getReservedInfo() {
        return null;
    }

    default String getServerIp() {
        return null;
    }
}
