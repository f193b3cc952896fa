package com.talvetra.momodns.datalayer;

/**
 * The built-in ip lists of the service's domains, used before any DNS answer is known. None are
 * configured here, so each domain starts from the system's DNS.
 */
public interface ILocalHostConfig {

    String[] API_IPS = {};
    String[] GAME_IPS = {};
    String[] WWW_IPS = {};
    String[] GAME_API_IPS = {};
    String[] FILE_API_IPS = {};
    String[] M_IPS = {};
    String[] AP_IPS = {};
    String[] CHATST_IPS = {};
    String[] OAUTH_IPS = {};
    String[] ET_IPS = {};
    String[] IMG_IPS = {};
    String[] CDNST_IPS = {};
    String[] REFEREE_IPS = {};
    String[] MK_IPS = {};
    String[] LIVE_API_IPS = {};
    String[] LIVE_LOG_IPS = {};
}
