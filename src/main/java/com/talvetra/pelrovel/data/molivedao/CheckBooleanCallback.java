/*
 * Abstract yes-or-no callback; BaseDAO calls onResult with true when a matching row exists.
 */
package com.talvetra.pelrovel.data.molivedao;

import java.io.Serializable;

public abstract class CheckBooleanCallback implements Serializable {
    protected static final long SERIAL_VERSION_UID = 10000012;

    public abstract void onResult(boolean result);
}
