/*
 * Deprecated stub whose only check always returns false, reporting the binding disabled.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.WeiboBandBridger;

@Deprecated
public class WeiboBandBridgerImpl implements WeiboBandBridger {
    @Override
    public boolean isUserEnableSinaWeiboBind() {
        return false;
    }
}
