package com.talvetra.pelrovel.foundation.util;

/**
 * The helper's folder settings (aidfoundation PelroVelConfigs) under the SDK's util package.
 */
public class PelroVelConfigs extends com.talvetra.pelrovel.aidfoundation.util.PelroVelConfigs {
}
