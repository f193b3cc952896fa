package com.talvetra.pelrovel.impb.util;

import java.util.concurrent.atomic.AtomicInteger;

public class PbIDUtils {
    private static final AtomicInteger counter = new AtomicInteger(0);


    public static int nextId()
    {
        // Wraps the counter into 0 to 9999999, so the 10000000th call returns 0. The sign bit is
        // masked off, so the result stays in that range when the int counter overflows.
        return (counter.incrementAndGet() & Integer.MAX_VALUE) % 10000000;

    }

}
