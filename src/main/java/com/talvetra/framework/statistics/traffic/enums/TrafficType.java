/*
 * Holds one sub-type enum per traffic scheme, and TrafficPack subclasses use each one as their
 * type parameter E. HTTP goes with HttpOrHttpsTrafficPack, MESSAGE with MessageTrafficPack, AGORA
 * with AgoraTrafficPack, PLAYER with PlayerTrafficPack and LIVE with LiveTrafficPack. In every
 * enum the code 0 is UNKNOWN, getValue returns the stored code, and fromValue does a linear scan
 * that falls back to UNKNOWN.
 */
package com.talvetra.framework.statistics.traffic.enums;

public final class TrafficType {
    /**
     * The codes run 0 to 5; fromValue(6) gives UNKNOWN.
     */
    public enum HTTP {
        UNKNOWN(0),
        TEXT(1),
        IMAGE(2),
        AUDIO(3),
        VIDEO(4),
        FILE(5);
        final int value;

        HTTP(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static HTTP fromValue(int value) {
            for (HTTP type : HTTP.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Only 0 and 1 are defined, so any other code maps to UNKNOWN.
     */
    public enum MESSAGE {
        UNKNOWN(0),
        HEARTBEAT(1);
        final int value;

        MESSAGE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MESSAGE fromValue(int value) {
            for (MESSAGE type : MESSAGE.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * The codes run 0 to 5; names are used as they stand.
     */
    public enum AGORA {
        UNKNOWN(0),        // 未知
        SINGLE_QCHAT(1),
        FRIEND_QCHAT(2),
        GROUP_QCHAT(3),
        PARTY(4),
        DOLL_GAME(5);
        final int value;

        AGORA(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AGORA fromValue(int value) {
            for (AGORA type : AGORA.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * fromValue(2) gives EXO, and anything outside 0 to 2 gives UNKNOWN.
     */
    public enum PLAYER {
        UNKNOWN(0), IJK(1), EXO(2);
        final int value;

        PLAYER(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PLAYER fromValue(int value) {
            for (PLAYER type : PLAYER.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * UNKNOWN is the only constant, so fromValue returns UNKNOWN for every input.
     */
    public enum LIVE {
        UNKNOWN(0);
        final int value;

        LIVE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static LIVE fromValue(int value) {
            for (LIVE type : LIVE.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
