package com.talvetra.pelrovel.account;

/**
 * A backup IM server as the API lists it.
 */
public interface IImbackups {

    String getIm_serveraddr();

    int getIm_serverport();
}
