/*
 * Static helpers that turn ParamsModel room flags, pusher types, stream types and format pairs
 * into the integer codes the pusher pipelines use. It also resolves the package of the default
 * home activity and filters pipeline event codes. Every mapping is a fixed table; unknown inputs
 * fall to 0, or to IJK for codeToPusherType.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ParamsModel;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class PushUtils {
    /**
     * Used only to supply a class for the log call in getLauncherPackageName.
     */
    private static PushUtils instance = new PushUtils();

    /**
     * A null model gives 0. Voice is checked before PK arena, so a model with both flags gives 2;
     * PK arena alone gives 3, and anything else gives 1.
     */
    public static int getPushMode(ParamsModel paramsModel) {
        if (paramsModel == null) {
            return 0;
        }
        if (paramsModel.isVoice()) {
            return 2;
        }
        if (paramsModel.isPkArena()) {
            return 3;
        }
        return 1;
    }

    /**
     * PK arena or full-time room gives 1; anything else, null included, gives 0.
     */
    public static int getAudioMode(ParamsModel paramsModel) {
        if (paramsModel != null && paramsModel.isPkArena()) {
            return 1;
        }
        if (paramsModel != null && paramsModel.isFullTimeRoom()) {
            return 1;
        }
        return 0;
    }

    /** The link-mic channel type: the push mode above. */
    public static int getRoomMode(ParamsModel paramsModel) {
        return getPushMode(paramsModel);
    }

    /** The link-mic channel profile: the audio mode above. */
    public static int getAvFlag(ParamsModel paramsModel) {
        return getAudioMode(paramsModel);
    }

    /**
     * Compares the resolved home package with a fixed name, ignoring case; a null result from
     * getLauncherPackageName gives false.
     */
    public static boolean isLauncherForeground() {
        String launcherPkgName = getLauncherPackageName(AppManager.getInstance().getApplication());
        return launcherPkgName != null && launcherPkgName.equalsIgnoreCase("com.vphone.launcher");
    }

    public static String getLauncherPackageName(Context ctx) {
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that would handle a HOME intent, with no flags.
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(it, 0);
        if (ri == null || ri.activityInfo == null) {
            return null;
        }

        // A match in the "android" package is reported as null, the same as no match.
        if (ri.activityInfo.packageName.equals("android")) {
            return null;
        } else {
            Flow.getInstance().logNormal(instance.getClass(), "getLauncherPackageName" + ri.activityInfo.packageName);

            return ri.activityInfo.packageName;
        }
    }

    /**
     * Compares against enum ordinals: WEILA gives 4, AGORA gives 1, and any other ordinal gives 0.
     */
    public static int pusherTypeToCode(int pusherType) {
        if (pusherType == TypeConstant.PusherType.WEILA.ordinal()) {
            return 4;
        } else if (pusherType == TypeConstant.PusherType.AGORA.ordinal()) {
            return 1;
        }
        return 0;
    }

    /**
     * Inverse of pusherTypeToCode, except that every other code, 0 included, gives IJK.
     */
    public static TypeConstant.PusherType codeToPusherType(int code) {
        if (code == 4) {
            return TypeConstant.PusherType.WEILA;
        } else if (code == 1) {
            return TypeConstant.PusherType.AGORA;
        }
        return TypeConstant.PusherType.IJK;
    }

    /**
     * 11 gives 1, 12 and 13 give 2, 14 gives 3, and any other value gives 0.
     */
    public static int mapStreamType(int type) {
        switch (type) {
            case 11:
                return 1;

            case 12:
            case 13:
                return 2;

            case 14:
                return 3;

            default:
                return 0;
        }
    }

    public static int mapFormatType(int videoFormat, int audioFormat) {
        // These four values return audioFormat unchanged; for example (4353, 7) gives 7.
        switch (videoFormat) {
            case 4352:
            case 4353:
            case 8448:
            case 8449:
                return audioFormat;
        }
        // The mask holds only when bits 0x100 and 0x1 are both set. 12545 is 0x3101, so it passes:
        // audioFormat 1 gives 11, 12 or 13 gives 12, and any other audioFormat falls through to 1.
        // Another value that reaches here and passes, such as 257, gives 1.
        if ((videoFormat & 0x101) == 257) {
            if (videoFormat == 12545) {
                switch (audioFormat) {
                    case 1:
                        return 11;
                    case 12:
                    case 13:
                        return 12;
                }
            }
            if (videoFormat == 8449) {
                return 10;
            }
            return 1;
        }

        // 16640, 37120 and 20736 fail the mask because bit 0x1 is clear, so each is checked on its
        // own here.
        if (16640 == videoFormat) {
            return 2;
        }

        if (37120 == videoFormat) {
            return 3;
        }

        // 20736 gives 5 with audioFormat 0 and 4 with anything else.
        if (20736 == videoFormat) {
            if (audioFormat == 0) {
                return 5;
            } else {
                return 4;
            }
        }

        if (videoFormat == 8448) {
            if (audioFormat == -1) {
                return 7;
            }
            return 9;
        }

        return 0;
    }

    /** The media status code reported for a log level (11 to 14), as mapStreamType maps it. */
    public static int toMediaStatusCode(int logLevel) {
        return mapStreamType(logLevel);
    }

    /** -1 for the pipeline events that are no errors (see filterEventCode). */
    public static int checkErrorWhat(int what, int extra, IPusherPipeline pipeline) {
        return filterEventCode(what, extra, pipeline);
    }

    /**
     * Event 8449 with extra 201 or 202 becomes -1; every other pair returns the event code
     * unchanged.
     */
    public static int filterEventCode(int eventcode, int extra, IPusherPipeline pipeline) {
        if (eventcode == 8449 && extra == 202) {
            return -1;
        }

        if (eventcode == 8449 && extra == 201) {
            return -1;
        }

        return eventcode;
    }
}
