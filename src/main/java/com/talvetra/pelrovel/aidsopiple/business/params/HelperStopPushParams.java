/*
 * Holds only a client_type of 0. It has no accessors and no constructor arguments.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

public class HelperStopPushParams extends BaseParams {

    private int client_type = 0;

}
