package com.talvetra.momo.innergoto.callback;

/**
 * Handed along with a goto by the screen that starts it; the goto logic keeps it with the goto's
 * params.
 */
public interface GotoCallback {
}
