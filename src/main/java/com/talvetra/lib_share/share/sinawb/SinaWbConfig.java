/*
 * Holds the Weibo app key, redirect URL and comma-separated permission scope that SinaWbAuth uses
 * to build AuthInfo, plus action strings for share outcomes.
 */
package com.talvetra.lib_share.share.sinawb;

public class SinaWbConfig {
    public static final String appKey = "YOUR_WEIBO_APP_KEY";
    public static final String backupAppKey = "YOUR_WEIBO_BACKUP_APP_KEY";
    public static final String redirectUrl = "http://www.sina.com";
    public static final String scope =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "invitation_write,follow_app_official_microblog";

    /**
     * The three action strings are distinct, so a receiver can tell success, failure and cancel
     * apart.
     */
    public static final String shareSuccessAction = "com.talvetra.pelrovel.wb.share_success";
    public static final String shareFailedAction = "com.talvetra.pelrovel.wb.share_failed";
    public static final String shareCancelAction = "com.talvetra.pelrovel.wb.share_cancel";
}
