package com.talvetra.pelrovel.aidsopiple.business.params;

/**
 * The helper_stat params of this pipe; fields and StatEntity come from the sopipleclient class.
 */
public class PelrovelStatParams extends com.talvetra.pelrovel.sopipleclient.business.params.PelrovelStatParams {
}
