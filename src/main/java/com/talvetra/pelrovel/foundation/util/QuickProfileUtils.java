/*
 * Starts an activity only after a quick room profile request has succeeded, failed or been
 * cancelled, and attaches the profile as JSON when it arrives. launchWithProfile fills the intent
 * from the bundle and hands it to QuickProfileTask. That task arms a 500 ms timer on the main
 * looper and sends the request; the timer cancels the request if it is still running. The success,
 * error and cancel callbacks all call safetyStartActivity. Its static flag lets only the first of
 * them start the activity, and each new launch resets that flag and replaces the shared request.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPQuickProfileRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomPQuickProfile;

public class QuickProfileUtils {
    static Log4Android logger = new Log4Android(QuickProfileUtils.class.getSimpleName());

    public static void launchWithProfile(Intent intent, Class<?> cls, Context context, Bundle bundle) {
        if (intent != null && context != null && cls != null) {
            intent.setClass(context.getApplicationContext(), cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // Without a bundle, both values are null and are passed on to the request as null.
            String roomId = bundle != null ? bundle.getString("room_id") : null;
            String src = bundle != null ? bundle.getString("src") : null;

            // Set after putExtras, so it overrides any value of the same name that came in the
            // bundle.
            intent.putExtra("is_my_live_flag", false);
            QuickProfileTask.startRequest(context, src, roomId, intent);
        }
    }

    private static class QuickProfileTask {
        private static boolean activityStarted = false;
        private static RoomPQuickProfileRequest request;

        public static void startRequest(final Context context, final String src, String roomId, Intent intent) {
            logger.debug((Object) "QuickProfileTask----run start!!!");
            // Clears a timeout that an earlier launch still has pending, so it cannot cancel this
            // new request early.
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, 500);
            activityStarted = false;
            request = new RoomPQuickProfileRequest(roomId, src, new RoomPQuickProfileRequestcb(context, intent));
            request.headSafeRequest();
        }

        private static Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                logger.debug((Object) "QuickProfileTask----mHandler 500ms 超时");
                // Reads the static request, which is always the one from the latest startRequest
                // call.
                if (request.isRunning()) {
                    logger.debug((Object) "QuickProfileTask----mHandler cancel");
                    request.cancel();
                }
            }
        };

        private static void safetyStartActivity(Context context, Intent intent) {
            if (activityStarted) {
                return;
            }
            logger.debug((Object) "QuickProfileTask---- safetyStartActivity");
            // Set before startActivity, so any callback that arrives later for this launch returns
            // at the check above.
            activityStarted = true;

            context.startActivity(intent);
            // The launch is done, so the pending timeout is dropped.
            timeoutHandler.removeMessages(0);
        }

        private static class RoomPQuickProfileRequestcb extends ResponseCallback {

            Context context;
            Intent intent;

            @Override
            public void onSuccess(BaseApiBean baseMode) {
                // Assumes the response is a RoomPQuickProfile; any other bean type makes the cast
                // throw.
                handleProfile((RoomPQuickProfile) baseMode);
            }

            public RoomPQuickProfileRequestcb(Context context, Intent intent) {
                this.context = context;
                this.intent = intent;
            }

            public void handleProfile(RoomPQuickProfile profile) {
                super.onSuccess(profile);
                if (profile != null && profile.getData() != null && intent != null) {
                    // The whole profile is serialized, not just getData, which is only checked for
                    // null.
                    String liveFlag = new Gson().toJson(profile, RoomPQuickProfile.class);
                    intent.putExtra("live_flag", liveFlag);
                }
                logger.debug((Object) "QuickProfileTask----run onSuccess!!!");
                safetyStartActivity(context, intent);
            }

            @Override
            public void onError(int resultCode, String resultDes) {
                logger.debug((Object) "QuickProfileTask----run onError!!!");
                safetyStartActivity(context, intent);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                logger.debug((Object) "QuickProfileTask----run onCancel!!!");
                safetyStartActivity(context, intent);
            }
        }

    }
}
