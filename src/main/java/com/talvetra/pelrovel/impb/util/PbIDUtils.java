package com.talvetra.pelrovel.impb.util;

import java.util.concurrent.atomic.AtomicInteger;

public class PbIDUtils {
    private static final AtomicInteger counter = new AtomicInteger(0);


    public static int nextId()
    {
        // Wraps the counter into 0 to 9999999, so the 10000000th call returns 0. Once the int
        // counter overflows, the result goes negative.
        return counter.incrementAndGet() % 10000000;

    }

}
