/*
 * Holds two event-code constants and four static hooks that take a thread id plus up to three
 * values; each body is empty, so a call returns immediately.
 */
package com.talvetra.moment.util;

public class EventHandler {
    public static final int EVENT_CODE_FIRST = 0x1000;
    public static final int EVENT_CODE_SECOND = 0X1001;

    public static void onEvent(final int therad_id) {
    }

    public static void onEventWithArg(final int thread_id, int arg1) {
    }

    public static void onEventWithArgs(int thread_id, int arg1, int arg2) {
    }

    public static void onEventWithPayload(int thread_id, int arg1, int arg2, Object obj) {
    }
}
