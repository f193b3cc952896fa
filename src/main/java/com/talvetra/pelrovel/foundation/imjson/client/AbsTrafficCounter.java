/*
 * A default traffic counter whose in-byte and out-byte methods do nothing.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

public class AbsTrafficCounter {
    public void addInBytes(long inbytes) {

    }

    public void addOutBytes(long outbytes) {

    }
}
