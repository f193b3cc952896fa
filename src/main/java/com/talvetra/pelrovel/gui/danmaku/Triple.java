/*
 * Immutable holder for three values of possibly different types, used here for gradient colour
 * stops.
 */
package com.talvetra.pelrovel.gui.danmaku;

public class Triple<L, M, R> {
    private final L first;
    private final M second;
    private final R third;

    /**
     * Lets the type arguments be inferred from the values.
     */
    public static <L, M, R> Triple<L, M, R> of(L l, M m, R r) {
        return new Triple<>(l, m, r);
    }

    public Triple(L l, M m, R r) {
        first = l;
        second = m;
        third = r;
    }

    public L getFirst() {
        return first;
    }

    public M getSecond() {
        return second;
    }

    public R getThird() {
        return third;
    }
}
