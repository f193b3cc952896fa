/*
 * Holds string constants used for naming trace steps. The class has no methods and no state.
 */
package com.talvetra.pelrovel.statistic.molivechain;

public class PelrovelChainStep {
    /**
     * startKey/endKey and clientStart/clientEnd each form a start and end pair.
     */
    public static final String startKey           = "start";
    public static final String endKey             = "end";
    public static final String clientStart        = "client_start";
    public static final String clientEnd          = "client_end";




    /**
     * Takes two %s arguments: String.format(apiFormat, "a", "b") gives "api.a.b". Passing fewer
     * than two arguments throws MissingFormatArgumentException.
     */
    public static final String apiFormat          = "api.%s.%s";
    /**
     * The constants from here down to localCleanIndex all share the "client.local." prefix.
     */
    public static final String localParse         = "client.local.parse";
    public static final String localSaveDb        = "client.local.savedb";
    public static final String localAudioTrans    = "client.local.audiotrans";
    public static final String localSendMessage   = "client.local.sendmessage";
    public static final String localInitOther     = "client.local.initother";
    public static final String localInitLayout    = "client.local.initlayout";
    public static final String localInitView      = "client.local.initview";
    public static final String localInitData      = "client.local.initdata";
    public static final String localInitTab       = "client.local.inittab";
    public static final String localCheckContent  = "client.local.checkcontent";
    public static final String localPublishUpload = "client.local.publishupload";
    public static final String localPublishSavedDraft = "client.local.publishsavedrft";
    public static final String localPublishPrepare = "client.local.publishprepare";
    public static final String localPublishResult = "client.local.publishresult";
    public static final String localFeedInfo      = "client.local.feedinfo";
    public static final String localApplication   = "client.local.application";
    public static final String localWelcome       = "client.local.welcome";
    public static final String localAd            = "client.local.ad";
    public static final String localMainTab       = "client.local.maintab";
    public static final String localCleanImage    = "client.local.cleanimage";
    public static final String localCleanMessage  = "client.local.cleanmessage";
    public static final String localCleanIndex     = "client.local.cleanindex";

    /**
     * These two use the "client.molivelocal." prefix instead of "client.local.", so matching on
     * the prefix keeps the two groups apart.
     */
    public static final String pelrovelLocalPhoneInfo = "client.molivelocal.phoneinfo";
    public static final String pelrovelLocalStartPlaying = "client.molivelocal.startplaying";
}
