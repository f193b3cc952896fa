package com.talvetra.liveaid.utils;

/**
 * The name the socket and screen-record code log through; the same logging as L.
 */
public class LiveaidLog extends L {
}
