/*
 * Holds the QQ app id and login scope that QQAuth, QQShare and QZoneShare read.
 */
package com.talvetra.lib_share.share.qq;

public class QQConfig {
    public static final String appId = "YOUR_QQ_APP_ID";
    public static final String backupAppId = "YOUR_QQ_BACKUP_APP_ID";
    public static final String scope = "all";
}
