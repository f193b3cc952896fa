/*
 * Turns the shared ParamsModel from ModelManage into push settings: video sizes and bitrates for a
 * resolution level, stream and live-mode codes, stream names, and codes mapped between pusher
 * types, error types and levels. Every method is static and keeps no state; the private instance
 * is used only to supply a class for the Flow log calls. The flag checks all go through
 * isLowBitsFlagSet or isHighBitsFlagSet, so getVideoWidth, getVideoHeight, getStreamType,
 * getLiveMode and isLowSubWindow change together when the low flag bits do. applyResolution writes
 * into the caller's LinkMicParameters and returns that same object.
 */
package com.talvetra.pelrovel.media.ext.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.media.ext.model.ModelManage;
import com.talvetra.pelrovel.media.ext.model.ParamsModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class PushUtils {
    static private PushUtils instance = new PushUtils();

    /**
     * Returns 176 when the low four flag bits are all set, else 480; a null model counts as unset.
     */
    public static int getVideoWidth() {
        ParamsModel modelManage = ModelManage.getInstance().paramsModel;
        if (modelManage != null && isLowBitsFlagSet(modelManage))
            return 176;
        else
            return 480;
    }

    /**
     * Pairs with getVideoWidth: 176x268 under the low flag, otherwise a square 480x480.
     */
    public static int getVideoHeight() {
        ParamsModel modelManage = ModelManage.getInstance().paramsModel;
        if (modelManage != null && isLowBitsFlagSet(modelManage))
            return 268;

        else
            return 480;
    }


    /**
     * Overwrites the capture, visual, target, encode, render and cap sizes of params for level 1
     * (528x960) or level 2 (720x1280); 0 and any other value fall to the low preset, so level 7
     * gives 480x640 capture and 352x640 encode. The shared paramsModel must be non-null, since
     * every path but level 2 reads a bitrate from it and all paths read its push type below.
     */
    public static LinkMicParameters applyResolution(LinkMicParameters params, int level) {
        ParamsModel paramsModel = ModelManage.getInstance().paramsModel;
        switch (level) {
            case 1:
                Flow.getInstance().logNormal(instance.getClass(), "使用中分辨率");
                //采集
                params.videoWidth = 528;
                params.videoHeight = 960;

                params.visualWidth = 528;
                params.visualHeight = 960;
                //目标
                params.targetWidth = 1280;
                params.targetHeight = 720;
                //编码
                params.encodeWidth = 528;
                params.encodeHeight = 960;
                //渲染
                params.cameraRenderWidth = 528;
                params.cameraRenderHeight = 960;
                //CAP
                params.capWidth = 528;
                params.capHeight = 960;

                params.videoBitrate = paramsModel.getNormalVideoBitRate();
                params.resolutionLevel = 1;
                break;
            case 2:
                Flow.getInstance().logNormal(instance.getClass(), "使用高分辨率");
                //采集
                params.videoWidth = 720;
                params.videoHeight = 1280;

                params.visualWidth = 720;
                params.visualHeight = 1280;
                //目标
                params.targetWidth = 1280;
                params.targetHeight = 720;
                //编码
                params.encodeWidth = 720;
                params.encodeHeight = 1280;
                //渲染
                params.cameraRenderWidth = 720;
                params.cameraRenderHeight = 1280;
                //CAP
                params.capWidth = 720;
                params.capHeight = 1280;

                // Level 2 sets no bitrate, so videoBitrate keeps whatever params already held.
                params.resolutionLevel = 2;
                break;
            case 0:
            default:
                Flow.getInstance().logNormal(instance.getClass(), "使用低分辨率");
                //采集
                params.videoWidth = 480;
                params.videoHeight = 640;

                params.visualWidth = 352;
                params.visualHeight = 640;
                //目标
                params.targetWidth = 640;
                params.targetHeight = 480;
                //编码
                params.encodeWidth = 352;
                params.encodeHeight = 640;
                //渲染
                params.cameraRenderWidth = 352;
                params.cameraRenderHeight = 640;
                //CAP
                params.capWidth = 352;
                params.capHeight = 640;

                params.videoBitrate = paramsModel.getLowVideoBitRate();
                params.resolutionLevel = 0;
                break;
        }

        // Logged before the compatibility overrides below, so the encode and visual sizes shown
        // here can differ from those returned.
        Flow.getInstance().logNormal(instance.getClass(), "level:" + level
                + ",videoWidth:" + params.videoWidth
                + ",videoHeight:" + params.videoHeight
                + ",visualWidth:" + params.visualWidth
                + ",visualHeight:" + params.visualHeight
                + ",targetWidth:" + params.targetWidth
                + ",targetHeight:" + params.targetHeight
                + ",encodeWidth:" + params.encodeWidth
                + ",encodeHeight:" + params.encodeHeight
                + ",cameraRenderWidth:" + params.cameraRenderWidth
                + ",cameraRenderHeight:" + params.cameraRenderHeight
                + ",videoBitrate:" + params.videoBitrate
                + ",audioBitrate:" + params.audioBitrate
                + ",videoFPS:" + params.videoFPS
        );

        //兼容模式逻辑
        params.cropWidth = 0;
        params.cropHeight = 0;
        // Crop is reset to 0x0 on every call, so a crop from an earlier call never carries over;
        // mode 2 then forces a 528x564 crop and a 352x352 encode and view whatever the level.
        if (params.compatibilityMode == 2) { //是否选择了4.3模式
            params.cropWidth = 528;//裁剪后视频宽度
            params.cropHeight = 564;//裁剪后视频高度
            params.encodeWidth = 352;
            params.encodeHeight = 352;
            //选择4.3模式视图设置
            params.visualWidth = 352;
            params.visualHeight = 352;


        }
        // Runs after the mode 2 block, so push type 1 replaces its crop with 540x402 and sets
        // compatibilityMode to 1, yet keeps the 352x352 encode and visual sizes mode 2 set.
        if (paramsModel.getCompatibilityModePushType() == 1) {
            params.compatibilityMode = 1;
            params.cropWidth = 540;//裁剪后视频宽度
            params.cropHeight = 402;//裁剪后视频高度
        }

        return params;
    }

    /**
     * Falls back to 500 * 1000 = 500000 when the model has no friend-enhance settings; otherwise
     * levels 1 and 2 both take the normal mix rate and every other level, 0 included, takes the
     * low one. The level is read from the model, not from a LinkMicParameters.
     */
    public static int getMixVideoBitrate() {
        ParamsModel paramsModel = ModelManage.getInstance().paramsModel;
        if (paramsModel.getFriendEnhance() == null) {

            return 500 * 1000;

        }
        int level = paramsModel.getResolutionLevel();
        int bitrate = 0;
        switch (level) {
            case 1:
                Flow.getInstance().logNormal(instance.getClass(), "使用中分辨率");
                bitrate = paramsModel.getFriendEnhance().getMix_normal_vbit_rate();
                break;
            case 2:
                Flow.getInstance().logNormal(instance.getClass(), "使用高分辨率");
                bitrate = paramsModel.getFriendEnhance().getMix_normal_vbit_rate();
                break;
            case 0:
                Flow.getInstance().logNormal(instance.getClass(), "使用低分辨率");
                bitrate = paramsModel.getFriendEnhance().getMix_low_vbit_rate();
                break;
            default:
                Flow.getInstance().logNormal(instance.getClass(), "使用低分辨率");
                bitrate = paramsModel.getFriendEnhance().getMix_low_vbit_rate();
                break;
        }
        return bitrate;
    }

    /**
     * 当前推流 Rtmp stream Code
     */
    public static int getStreamType(ParamsModel paramsModel) {
        // Checks run in order, so a voice room gives 2 even when the low flag bits are set; the
        // low flag gives 3, any other model 1, and a null model 0.
        int streamCode = 0;
        if (paramsModel == null)
            return streamCode;
        if (paramsModel.isVoice()) {
            streamCode = 2;
        } else if (isLowBitsFlagSet(paramsModel)) {
            streamCode = 3;
        } else {
            streamCode = 1;
        }
        return streamCode;
    }

    /**
     * Either the low flag or a full-time room yields 1; a null model, or one with neither, yields
     * 0.
     */
    public static int getLiveMode(ParamsModel paramsModel) {
        int liveMode = 0;
        if (paramsModel != null && isLowBitsFlagSet(paramsModel)) {
            liveMode = 1;
        } else if (paramsModel != null && paramsModel.isFullTimeRoom()) {
            liveMode = 1;
        }
        return liveMode;
    }

    /**
     * Compares the package name case-insensitively and is false when no single default launcher
     * resolves.
     */
    public static boolean isVphoneLauncherActive() {
        String activeLauncher = getLauncherPackageName(AppManager.getInstance().getApplication());
        return activeLauncher != null && activeLauncher.equalsIgnoreCase("com.vphone.launcher");
    }

    /**
     * Resolves the default activity for the MAIN/HOME intent. Returns null when nothing resolves
     * or when the match belongs to the android package, which is the system chooser Android
     * returns when no default launcher is set.
     */
    public static String getLauncherPackageName(Context context) {
        //得到PackageManager对象
        PackageManager pm = context.getPackageManager();
        //得到属性为CATEGORY_HOME的Intent对象
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        //通过PackageManager对象的resolveActivity函数得到ResolveInfo对象,它有一个属性是ActivityInfo对象，
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null)
            return null;
        if (resolveInfo.activityInfo.packageName.equals("android"))
            return null;
        Flow.getInstance().logNormal(instance.getClass(), "getLauncherPackageName" + resolveInfo.activityInfo.packageName);
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * Maps a PusherType ordinal to a code: WEILA gives 4, AGORA 1, and any other ordinal, IJK
     * included, 0.
     */
    public static int toPusherTypeCode(int type) {
        if (type == TypeConstant.PusherType.WEILA.ordinal())
            return 4;
        else if (type == TypeConstant.PusherType.AGORA.ordinal())
            return 1;
        return 0;

    }

    /**
     * Inverse of toPusherTypeCode for codes 4 and 1; every other code, 0 included, becomes IJK.
     */
    public static TypeConstant.PusherType getPusherType(int code) {
        if (code == 4)
            return TypeConstant.PusherType.WEILA;
        else if (code == 1)
            return TypeConstant.PusherType.AGORA;
        return TypeConstant.PusherType.IJK;
    }

    /**
     * The push type code of a link provider number, as toPusherTypeCode gives it.
     */
    public static int getPushType(int provider) {
        // Round trip through the enum: 4 stays 4, 1 stays 1, and any other provider such as 2
        // becomes IJK and so 0.
        return toPusherTypeCode(getPusherType(provider).ordinal());
    }

    /**
     * The pipeline's multi-push source for a PusherType ordinal: 4 for WEILA, 1 for AGORA.
     */
    public static int toPipelineMultiType(int type) {
        return toPusherTypeCode(type);
    }

    /**
     * True only for a non-null model with a non-empty more-host room id.
     */
    public static boolean isMoreHostRoom(ParamsModel paramsModel) {
        return paramsModel != null && !TextUtils.isEmpty(paramsModel.getMoreHostRoomId());
    }

    public static boolean isLowSubWindow(ParamsModel paramsModel) {
        return isLowBitsFlagSet(paramsModel);
    }

    /**
     * True only when all four low bits are set: flags 0x1f passes, 0x0e does not.
     */
    public static boolean isLowBitsFlagSet(ParamsModel paramsModel) {
        if (paramsModel == null)
            return false;

        return (paramsModel.getFlags() & 0xf) == 15;
    }

    /**
     * Requires bits 4 to 7 to equal exactly 0x20: flags 0x2f passes, while 0x30 fails because
     * masking leaves 0x30.
     */
    public static boolean isHighBitsFlagSet(ParamsModel paramsModel) {
        if (paramsModel == null)
            return false;

        return (paramsModel.getFlags() & 0xf0) == 32;
    }

    /**
     * Query pub type 1 gives agora and 4 gives weil; any other type, and a null model, keep the
     * default stream.
     */
    public static String getStreamName(ParamsModel paramsModel) {
        String streamName = "stream";

        if (paramsModel == null)
            return streamName;

        switch (paramsModel.getQueryPubType()) {
            case 1:
                streamName = "agora";
                break;
            case 4:
                streamName = "weil";
                break;
        }
        return streamName;
    }

    /**
     * Returns -1 for type 8449 with error 201 or 202, and the type unchanged otherwise, including
     * 8449 with any other error.
     */
    public static int filterErrorCode(int type, int errorCode, IPusherPipeline pipeline) {
        if (type == 8449 && errorCode == 202)
            return -1;
        if (type == 8449 && errorCode == 201)
            return -1;
        return type;
    }

    /**
     * Only 11 to 14 map to nonzero levels: 11 to 1, 12 and 13 to 2, 14 to 3; any other code gives
     * 0.
     */
    public static int mapCodeToLevel(int code) {
        int level = 0;

        switch (code) {
            case 11:
                level = 1;
                break;
            case 12:
            case 13:
                level = 2;
                break;
            case 14:
                level = 3;
                break;
            case 0:
            default:
                level = 0;
                break;
        }

        return level;
    }

    /**
     * Keys 4352, 4353, 8448 and 8449 are checked first and return the level unchanged.
     */
    public static int mapPixelFormat(int itemKey, int level) {
        if (itemKey == 4352 || itemKey == 4353 || itemKey == 8448 || itemKey == 8449) {
            return level;
        } else if ((itemKey & 0x101) == 257) {
            if (itemKey == 12545) {
                if (level == 1)
                    return 11;
                else if (level == 12 || level == 13)
                    return 12;
            }

            if (itemKey == 8449) {
                return 10;
            }

            return 1;
        } else if (16640 == itemKey) {
            return 2;
        } else if (37120 == itemKey) {
            return 3;
        } else if (20736 == itemKey) {
            if (level == 0)
                return 5;
            else
                return 4;
        } else if (itemKey == 8448) {
            if (level == -1)
                return 7;
            else
                return 9;
        }

        // A key matching no branch gives 0.
        return 0;
    }

}
