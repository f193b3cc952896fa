/*
 * Streams the device screen live through an ijkMediaStreamer while keeping a room's publishing
 * state in step with a server. The constructor asks for screen-capture permission, and
 * onActivityResult stores the granted MediaProjection. onStart and onResume send a publish query;
 * a valid reply flows through startPublishing into pusherParams, then startStreaming builds,
 * configures and starts the streamer. When the streamer reports INFO_PUBLISHING, the start-pub
 * request and the periodic MediaLogHelper reports begin. Stream errors, pause and stop send an
 * end-pub request and stop the log reports, and errors may show a dialog whose resume button calls
 * start() again.
 */
package com.talvetra.pelrovel.media.ext.game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.hw.EncoderDebugger;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPEndPubRequest;
import com.talvetra.pelrovel.api.RoomPQueryPubRequest;
import com.talvetra.pelrovel.api.RoomPStartPubRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.api.beans.RoomPStartPub;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LoopLogReporter;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.HashSet;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Fields such as activity, pushListener, logger and active, and the methods isActive, start and
 * stopPush, are not declared here and come from GameAbsPusher.
 */
public class GameIjkScreenPusher extends GameAbsPusher {
    /**
     * Matches the capture-permission result in onActivityResult; results with any other request
     * code are passed to the base class and then ignored.
     */
    private static final int SCREEN_CAPTURE_REQUEST_CODE = 1024;
    MediaProjectionManager projectionManager;

    /**
     * End types sent by endPubRequest: PAUSE is used for pause, stream errors and stopPublish, and
     * STOP is used only by onStop.
     */
    private static final int END_TYPE_PAUSE = 0;
    private static final int END_TYPE_STOP = 1;

    /**
     * Info types compared in onStreamInfo; they only trigger bitrate-adapt report logs, because
     * the streamer's own adaptive bitrate is turned off in initStreamer.
     */
    public static final int INFO_BITRATE_ADAPT_START = 106;
    public static final int INFO_BITRATE_ADAPT_STOP = 107;

    /**
     * Start types chosen in startPubRequest from isFirstCreate: NORMAL after onStart, RESUME after
     * onResume or stopPublish.
     */
    private static final int START_TYPE_NORMAL = 0;
    private static final int START_TYPE_RESUME = 1;

    ijkMediaStreamer mediaStreamer;
    ijkMediaStreamer audioStreamer;
    MediaProjection mediaProjection;
    MAlertDialog alertDialog;
    /**
     * Query type of the last publish query: 1 for a first create, 0 otherwise.
     */
    int pubType;
    /**
     * Server time from the last query reply, kept as a string because every report call takes it
     * in that form.
     */
    String timeSec;
    int provider;
    String pubLink;
    ScreenPusherParams pusherParams = new ScreenPusherParams();
    int isResume;
    /**
     * True only between onStart and the next onResume or stopPublish; it decides whether
     * startPubRequest reports a normal start or a resume.
     */
    private boolean isFirstCreate = true;
    /**
     * Stays -1 while there is no stream error; onStreamError sets it through convertErrorCode, the
     * next publish query carries it, and a successful query resets it to -1.
     */
    private int lastErrorType = -1;


    public static final int INFO_PUBLISHING = 102;

    /**
     * Compared against the streamer's error type in onStreamError to choose the dialog text;
     * ERROR_PUBLISH_DATA is raised for a query reply without pub data.
     */
    public static final int ERROR_PUBLISH_DATA = -301;
    public static final int ERROR_AUDIO = -302;
    public static final int ERROR_CAMERA = -303;
    public static final int ERROR_NETWORK = -304;

    public static final int MAX_RETRY_COUNT = 5;

    MediaLogHelper logHelper = new MediaLogHelper();
    /**
     * Set by startStreaming and cleared once capture starts, so whichever comes last, streaming or
     * the projection grant, is the one that starts capture.
     */
    boolean pendingCapture;


    /**
     * On API 21 and later the capture-permission screen is launched at once. On older devices
     * projectionManager stays null and no request is made.
     */
    public GameIjkScreenPusher(Activity activity) {
        super(activity);

        if (Build.VERSION.SDK_INT >= 21) {
            projectionManager = (MediaProjectionManager) this.activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            DebugLog.d("ScreenRecordActivity", Build.VERSION.SDK_INT + ">=21");
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            this.activity.startActivityForResult(captureIntent, SCREEN_CAPTURE_REQUEST_CODE);
        }
    }


    /**
     * A null projection means the grant was refused: the listener hears false, and any earlier
     * projection is kept. Otherwise the new projection replaces the old one.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode != SCREEN_CAPTURE_REQUEST_CODE) {
            return;
        }
        MediaProjection mTmpProjection = projectionManager.getMediaProjection(resultCode, data);
        if (mTmpProjection == null) {

            if (pushListener != null) {
                pushListener.onScreenCaptureResult(false);
            }
            return;
        }
        if (pushListener != null) {
            pushListener.onScreenCaptureResult(true);
        }
        mediaProjection = mTmpProjection;
        // capture was requested before the projection was granted
        if (pendingCapture && mediaStreamer != null) {
            // Uses the same fixed size and final argument as startStreaming, so both paths start
            // an identical capture.
            mediaStreamer.startCaptureScreen(this.activity, 528, 960, mediaProjection, 0);
            pendingCapture = false;
        }

    }

    public void setRoomId(String roomId) {
        pusherParams.roomId = roomId;
    }

    public void setPubSource(int pubSource) {
        pusherParams.pubSource = pubSource;
    }


    /**
     * Resets isFirstCreate so the later start-pub request counts as a normal start, then queries
     * with type 1.
     */
    @Override
    public void onStart() {
        isFirstCreate = true;
        queryPub(true);
    }

    /**
     * Releases the streamer before stopLogReport, so reportPushStop sees a null streamer and
     * reports size 0 and the fallback address. onPause uses the opposite order and reports the
     * real sent size.
     */
    @Override
    public void onStop() {
        releaseStreamer();
        stopLogReport();
        endPubRequest(END_TYPE_STOP);
    }

    /**
     * Stops recording before release and nulls the field, so the next startStreaming builds a
     * fresh streamer through initStreamer; a second call does nothing.
     */
    protected void releaseStreamer() {
        if (mediaStreamer != null) {
            mediaStreamer.stopRecording();
            mediaStreamer.release();
            mediaStreamer = null;
        }
    }

    /**
     * Runs only while active, and ends the publication with the PAUSE type so the server can
     * expect a resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        logger.info("pause  isPublishing():" + isActive());
        if (!isActive()) {
            return;
        }
        stopLogReport();
        endPubRequest(END_TYPE_PAUSE);
        releaseStreamer();
    }

    /**
     * Only an active pusher re-queries; the query then has type 0, and the later start-pub request
     * reports a resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isActive()) {
            return;
        }
        isFirstCreate = false;
        queryPub(false);
    }

    /**
     * Turns the flag into the query type (true gives 1, false gives 0) and also passes the flag
     * itself.
     */
    public void queryPub(boolean isFirstCreate) {
        requestPubQuery(pusherParams.roomId, isFirstCreate ? 1 : 0, pusherParams.src, pusherParams.pubSource, isFirstCreate);
    }


    /**
     * The request carries the current publish link and lastErrorType, so the server sees the
     * previous link and the reason for any reconnect.
     */
    private void requestPubQuery(String fromRoomId, final int queryPubType, String liveId, final int pubSource, final boolean isFirstCreate) {
        this.pubType = queryPubType;
        logger.info("queryPubRequest roomId:" + fromRoomId + ", type:" + queryPubType + ", src:" + liveId + ", queryPubtype:" + pubSource + ", isFirstCreate:" + isFirstCreate);

        String currentLink = "";
        if (pusherParams != null) {
            currentLink = pusherParams.rtmpPubLink;
        }

        new RoomPQueryPubRequest(fromRoomId, queryPubType, 0, liveId, pubSource, isFirstCreate, lastErrorType, currentLink,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        handleQueryPub((RoomPQueryPub) bean);
                    }

                    // A reply counts as valid only when the response, its data and its pub entity
                    // are all non-null; anything else shows the publish-data error dialog.
                    public void handleQueryPub(RoomPQueryPub resp) {
                        super.onSuccess(resp);
                        if (resp != null && resp.getData() != null && resp.getData().getPub() != null) {
                            // JSON logging is wrapped so that a serialization failure cannot stop
                            // startPublishing from running.
                            try {
                                logger.info("queryPubRequest onsuccess:" + JsonUtil.getInstance().toJson(resp));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startPublishing(resp, pubSource);
                            lastErrorType = -1;
                            return;
                        }
                        logger.info("query pub error ...");
                        handleError(ERROR_PUBLISH_DATA, activity.getString(R.string.publish_data_error));
                    }

                    @Override
                    public void onError(int ec, String em) {
                        logger.info("query pub onError... ec:" + ec + ", em:" + em);
                        if (ec == 90301) {
                            super.onError(ec, em);
                        } else {
                            handleError(ec, em);
                        }
                    }
                }).headSafeRequest();
    }

    /**
     * Copies the reply into pusherParams before startStreaming, because initStreamer reads the
     * bitrate and frame rate from there. The trace started here is finished in onStreamInfo once
     * publishing is reported.
     */
    protected void startPublishing(RoomPQueryPub queryPub, int pubSource) {
        RoomPQueryPub.DataEntity.PubEntity pub = queryPub.getData().getPub();

        timeSec = String.valueOf(queryPub.getTimesec());
        provider = pub.getProvider();
        pusherParams.rtmpPubLink = pub.getRtmp_pub_link();
        pusherParams.frameRate = pub.getFrame_rate();
        pusherParams.videoBitRate = pub.getVbit_rate();
        pusherParams.timeSec = queryPub.getTimesec();

        // Log intervals must be configured before startLogReport, which runs only after
        // INFO_PUBLISHING arrives.
        logHelper.configureLogs(queryPub);
        PelrovelChainManger.getInstance().startTrace("live-android.client.phonestartliving");

        startStreaming();
        logger.info("startPublish:" + pub.getRtmp_pub_link() + ", current publishTyp:" + "ijk");
    }


    public void setAudioStreamer(ijkMediaStreamer streamer) {
        audioStreamer = streamer;
    }

    /**
     * Reuses the existing streamer if there is one. The audio streamer is attached only if
     * setAudioStreamer was called earlier.
     */
    public void startStreaming() {
        if (mediaStreamer == null) {
            initStreamer();
        }
        if (audioStreamer != null) {
            mediaStreamer.attachStreamerForAudio(audioStreamer);
        }
        mediaStreamer.setAvFlag(1);
        mediaStreamer.setBusinessType(195);
        mediaStreamer.setServerSystemTime(pusherParams.timeSec);
        // The same server time is also passed scaled by 1000, so a value of 5 becomes 5000.
        mediaStreamer.setNetAnchorTime(pusherParams.timeSec * 1000);
        mediaStreamer.setStreamerInOutAndType(10, null, pusherParams.rtmpPubLink);
        pubLink = pusherParams.rtmpPubLink;

        // without a projection yet, capture starts once it is granted
        pendingCapture = true;
        if (mediaProjection != null) {
            mediaStreamer.startCaptureScreen(activity, 528, 960, mediaProjection, 0);
            pendingCapture = false;
        }

        // Recording starts even when capture is still pending on the projection grant.
        mediaStreamer.startRecording();
    }

    /**
     * Clears active first, so stream errors raised during teardown show no dialog. It then ends
     * the publication with PAUSE and queries again with type 0, which starts a fresh stream
     * flagged as a resume.
     */
    public void stopPublish() {
        if (!isActive()) {
            return;
        }
        active = false;
        releaseStreamer();
        stopLogReport();
        endPubRequest(END_TYPE_PAUSE);
        isFirstCreate = false;
        queryPub(false);
    }


    /**
     * Calls from other threads are re-posted to the UI thread, since dialogs must be shown there.
     * Only one dialog is shown at a time, and none while the activity is finishing.
     */
    protected void handleError(final int errorCode, final String errorMsg) {
        logger.info("handleError, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleError(errorCode, errorMsg);
                }
            });
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        // Error code 20990 gets a single-button dialog whose listener reports the push as stopped
        // and exits; every other code gets the resume dialog.
        if (errorCode == 20990) {
            alertDialog = MAlertDialog.createCustomButtonDialog(activity, errorMsg, "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pushListener != null) {
                        pushListener.onPushStopped();
                        pushListener.onExit();
                    }
                }
            });
            alertDialog.setTitle("");
        } else {
            alertDialog = createResumeDialog(errorMsg);
        }
        // Not cancelable, so the dialog closes only through one of its buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Also assigns alertDialog itself. The first listener reports the push as stopped and exits,
     * and the second restarts through the base class's start().
     */
    private MAlertDialog createResumeDialog(String errorMsg) {
        logger.info("createResumeDialog errorMsg:" + errorMsg);
        alertDialog = MAlertDialog.createTwoButtonDialog(activity, errorMsg, "取消", "恢复直播", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pushListener != null) {
                    pushListener.onPushStopped();
                    pushListener.onExit();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameIjkScreenPusher.this.start();
            }
        });
        return alertDialog;
    }


    /**
     * Numeric settings are passed to the streamer as they stand. Bitrate and frame rate come from
     * pusherParams, which is filled before the only call, made from startStreaming. Each listener
     * posts its work through MainThreadExecutor, so stream events are handled on the UI thread.
     */
    protected void initStreamer() {
        mediaStreamer = new ijkMediaStreamer(activity, 0, 0);
        mediaStreamer.setMediaCodecEnable(true);
        mediaStreamer.setAudioSource(1);
        mediaStreamer.setVideoSource(1);

        mediaStreamer.setAudioEncoder(3);
        mediaStreamer.setVideoEncoder(2);
        mediaStreamer.setVideoResolution(1);

        mediaStreamer.setVideoEncodingBitRate(pusherParams.videoBitRate);
        mediaStreamer.setVideoFrameRate(pusherParams.frameRate);
        mediaStreamer.setBitRateAdaptiveEnable(false);
        mediaStreamer.setFaceBeautiful(0);
        mediaStreamer.setHost(true);

        mediaStreamer.setOnErrorListener(new ijkMediaStreamer.OnErrorListener() {
            @Override
            public void onError(ijkMediaStreamer ijkMediaStreamer, final int what, final int extra) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        onStreamError(what, extra);
                    }
                });
            }
        });
        mediaStreamer.setOnPreparedListener(new ijkMediaStreamer.OnPreparedListener() {
            public void onPrepared(ijkMediaStreamer ijkMediaStreamer) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        mediaStreamer.setOnRecordStoped(new ijkMediaStreamer.OnRecordStopedListener() {
            public void onRecordStoped(ijkMediaStreamer ijkMediaStreamer) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        mediaStreamer.setOnInfoListener(new ijkMediaStreamer.OnInfoListener() {
            public void onInfo(final ijkMediaStreamer ijkMediaStreamer, final int infoType, final int extra) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        onStreamInfo(ijkMediaStreamer, infoType, extra);
                    }
                });
            }
        });
    }


    /**
     * Always records the converted error for the next query, ends the publication and stops log
     * reporting with the raw code. The dialog is skipped when inactive, and an unmatched type
     * falls back to the network-error text. The streamer itself is not released here.
     */
    private void onStreamError(int errorType, int errorCode) {
        logger.info("onError, i:" + errorType + ", i1:" + errorCode);
        lastErrorType = convertErrorCode(errorCode);
        endPubRequest(END_TYPE_PAUSE);
        logHelper.stopLogReport();
        logHelper.reportPushStop(errorCode);
        if (!active) {
            return;
        }
        String errMsg = activity.getString(R.string.publish_network_error);
        if (ERROR_NETWORK == errorType) {
            errMsg = activity.getString(R.string.publish_network_error);
        } else if (ERROR_CAMERA == errorType) {
            errMsg = activity.getString(R.string.publish_camera_error);
        } else if (ERROR_AUDIO == errorType) {
            errMsg = activity.getString(R.string.publish_audio_error);
        }
        handleError(errorType, errMsg);
    }

    public void onStreamInfo(ijkMediaStreamer ijkMediaStreamer, int infoType, int extra) {
        if (infoType == INFO_BITRATE_ADAPT_START) {
            startBitrateAdapt();
        } else if (infoType == INFO_BITRATE_ADAPT_STOP) {
            stopBitrateAdapt();
        } else if (infoType == INFO_PUBLISHING) {
            logger.info("onInfo publishing");
            Log4Android.log("connect", "on info ...publishing...");
            PelrovelChainManger.getInstance().finishTrace("live-android.client.phonestartliving");
            logHelper.reportPushStart();
            logHelper.startLogReport();
            startPubRequest(pusherParams.roomId);
        }
    }

    /**
     * Only onError is overridden, so a successful reply is left to the base callback, and a
     * failure shows an error dialog.
     */
    public void startPubRequest(String roomId) {
        isResume = isFirstCreate ? START_TYPE_NORMAL : START_TYPE_RESUME;
        new RoomPStartPubRequest(roomId, isResume, "", "stream", pusherParams.pubSource, 0, false, 0).postHeadSafe(new ResponseCallback<RoomPStartPub>() {
            @Override
            public void onError(int ec, String em) {
                super.onError(ec, em);
                logger.info("startPubRequest onError..." + ec + "...em..." + em);
                handleError(ec, em);
            }
        });
    }

    protected void startBitrateAdapt() {
        logHelper.reportBitrateAdaptStart();
    }

    protected void stopBitrateAdapt() {
        logHelper.reportBitrateAdaptStop();
    }

    /**
     * Stops the periodic reporter, then reports push stop with code 0, marking a stop that was not
     * caused by a stream error.
     */
    protected void stopLogReport() {
        logHelper.stopLogReport();
        logHelper.reportPushStop(0);
    }

    public void endPubRequest(int endType) {
        new RoomPEndPubRequest(pusherParams.roomId, endType, pusherParams.src, null).request();
    }

    /**
     * Stops only an active pusher; an inactive one is left as is.
     */
    @Override
    public void resetState() {
        if (isActive()) {
            stopPush();
        }
    }

    @Override
    public void onPauseChanged(boolean onPause, boolean stop) {

    }

    @Override
    public void onStopChanged(boolean stop) {

    }

    /**
     * Maps streamer error codes to the type sent in the next query: 11 gives 1, 12 and 13 both
     * give 2, 14 gives 3, and any other code gives 0.
     */
    private int convertErrorCode(int errorCode) {
        switch (errorCode) {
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

    /**
     * Reads the outer instance's mediaStreamer, pusherParams, timeSec, provider and pubLink for
     * every report, so its results depend on the current streamer.
     */
    private class MediaLogHelper {
        public static final int MAX_LOG_COUNT = 20;

        /**
         * onRecord samples the streamer into reportLogs, onReport joins and sends the batch, and
         * stop clears the baselines.
         */
        protected LoopLogReporter logReporter = new LoopLogReporter() {
            // Readings from the previous sample, used to turn the streamer's running totals into
            // amounts for each interval.
            long lastAudioFrameCapture;
            long lastVideoFrameCapture;
            long lastAudioEncoderSize;
            long lastVideoEncoderSize;
            long lastVideoEncoderPackets;
            long lastRtmpSendSize;
            long lastWriteByte;
            long lastVideoPts;
            long lastRecordTime;
            long lastTxbytes;
            boolean recordIdleOnce = true;

            @Override
            public void onRecord() {
                logger.debug("onRecord invoke.");
                if (mediaStreamer == null) {
                    return;
                }
                // Compares the sent-byte total with the previous round; the first round compares
                // against 0.
                boolean isSpeedChange = lastTxbytes != mediaStreamer.getTxbytes();
                lastTxbytes = mediaStreamer.getTxbytes();
                // while nothing is sent, only the first idle round is recorded
                if (!isSpeedChange) {
                    if (!recordIdleOnce) {
                        return;
                    }
                    recordIdleOnce = false;
                } else {
                    recordIdleOnce = true;
                }

                long captureAudioTimeStamp = mediaStreamer.getAudioFrameCapture();
                long captureVideoTimeStamp = mediaStreamer.getVideoFrameCapture();
                long encodedAudioFrameTimeStamp = mediaStreamer.getAudioEncoderSizes();
                long encodedVideoFrameTimeStamp = mediaStreamer.getVideoEncoderSize();
                long encodedVideoFrames = mediaStreamer.getVideoEncoderPackets();
                long sendedBytes = mediaStreamer.getRtmpSendSize();
                long writeBytes = mediaStreamer.getWriteByte();
                long pts = mediaStreamer.getVideoPts();
                long currentTime = System.currentTimeMillis();
                // On the first sample the elapsed time is set to 0, so the drift term holds only
                // the pts change.
                if (lastRecordTime == 0L) {
                    lastRecordTime = currentTime;
                }

                // Each delta is clamped to 0 when a total has not grown, for example after a new
                // streamer restarts its counters: sent 5000 then 8000 gives 3000, but 5000 then
                // 2000 gives 0. The drift term is pts change minus clock change: pts up 1000 while
                // 1200 ms pass gives -200.
                String log = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                        captureAudioTimeStamp > lastAudioFrameCapture ? captureAudioTimeStamp - lastAudioFrameCapture : 0L,
                        captureVideoTimeStamp > lastVideoFrameCapture ? captureVideoTimeStamp - lastVideoFrameCapture : 0L,
                        mediaStreamer.getAudioFrameCache(),
                        encodedAudioFrameTimeStamp > lastAudioEncoderSize ? encodedAudioFrameTimeStamp - lastAudioEncoderSize : 0L,
                        encodedVideoFrameTimeStamp > lastVideoEncoderSize ? encodedVideoFrameTimeStamp - lastVideoEncoderSize : 0L,
                        encodedVideoFrames > lastVideoEncoderPackets ? encodedVideoFrames - lastVideoEncoderPackets : 0L,
                        mediaStreamer.getAudioCacheSize(), mediaStreamer.getVideoCacheSize(), mediaStreamer.getVideoPacketCache(),
                        sendedBytes > lastRtmpSendSize ? sendedBytes - lastRtmpSendSize : 0L,
                        writeBytes > lastWriteByte ? writeBytes - lastWriteByte : 0L,
                        mediaStreamer.getRenderToCodecSurfaceCost(), mediaStreamer.getRenderToDisplayCost(),
                        0, PelrovelKit.getCpuUsage(), mediaStreamer.getAVDiff(),
                        (pts - lastVideoPts) - (currentTime - lastRecordTime), mediaStreamer.getPacketCacheDuration(),
                        "M",
                        mediaStreamer.getFaceDetectionCount(),
                        mediaStreamer.getFaceDetectionDuration(),
                        mediaStreamer.getCpuVideoProcessingCount(),
                        mediaStreamer.getCpuVideoProcessingDuration(),
                        mediaStreamer.getGpuVideoProcessingCount(),
                        mediaStreamer.getGpuVideoProcessingDuration(),
                        mediaStreamer.getAudioBitRate(),
                        mediaStreamer.getVideoBitRate(),
                        mediaStreamer.getVideoFrameRate(),
                        mediaStreamer.getVideoFreezeCount(),
                        mediaStreamer.getPublisherVideoWidth(),
                        mediaStreamer.getPublisherVideoHigh(),
                        mediaStreamer.getAvFlag(),
                        -1,
                        mediaStreamer.getRxbytes(),
                        mediaStreamer.getVideoRxbytes(),
                        mediaStreamer.getAudioRxbytes(),
                        mediaStreamer.getAudioVideoStatics(),
                        0,
                        "0,0",
                        100,
                        "full",
                        mediaStreamer.getBusinessType());
                logger.debug("onRecord log:" + log);
                reportLogs.add(log);

                // Baselines are updated only after formatting, so the next round measures from
                // this sample.
                lastAudioFrameCapture = captureAudioTimeStamp;
                lastVideoFrameCapture = captureVideoTimeStamp;
                lastAudioEncoderSize = encodedAudioFrameTimeStamp;
                lastVideoEncoderSize = encodedVideoFrameTimeStamp;
                lastVideoEncoderPackets = encodedVideoFrames;
                lastRtmpSendSize = sendedBytes;
                lastWriteByte = writeBytes;
                lastVideoPts = pts;
                lastRecordTime = currentTime;

                super.onRecord();
            }

            @Override
            public void onReport() {
                logger.debug("onReport invoke.");
                if (reportLogs.size() == 0) {
                    return;
                }

                String roomId = pusherParams.roomId;
                StringBuilder reportLog = new StringBuilder();
                for (int i = 0; i < reportLogs.size(); i++) {
                    reportLog.append(reportLogs.get(i));
                }

                reportLogs.clear();
                MediaReportLogManager.getInstance().reportLog("v2.pushWatch", roomId, timeSec,
                        reportLog.toString(), provider, getReportScene());
            }

            // Resetting the baselines makes the first sample after a restart measure from zero and
            // count as a first idle round again.
            @Override
            public void stop() {
                super.stop();
                lastAudioFrameCapture = 0;
                lastVideoFrameCapture = 0;
                lastAudioEncoderSize = 0;
                lastVideoEncoderSize = 0;
                lastVideoEncoderPackets = 0;
                lastRtmpSendSize = 0;
                lastWriteByte = 0;
                lastVideoPts = 0;
                lastRecordTime = 0;
                recordIdleOnce = true;
                lastTxbytes = 0;
            }
        };


        /**
         * Set by reportBufferStart to the time the buffer start was reported.
         */
        long bufferStartTime;
        /**
         * Ids added through addLiveAid; reportConferenceStop sends 0 for an id in this set and 1
         * otherwise.
         */
        HashSet<Integer> liveAidIds = new HashSet<>();

        /**
         * Logging is enabled only when both intervals are in 1..600. Interval and count are still
         * set when it is disabled. Example: logcol 5 and logup 60 give a 5000 record interval and
         * a report count of 60. Event reports are enabled only when log_event_enable is 1.
         */
        public void configureLogs(RoomPQueryPub resp) {
            boolean logEnable = resp.getData().getLogup_intsec() > 0
                    && resp.getData().getLogup_intsec() <= 600
                    && resp.getData().getLogcol_intsec() > 0
                    && resp.getData().getLogcol_intsec() <= 600;
            logReporter.setEnable(logEnable);
            logReporter.setRecordInterval(resp.getData().getLogcol_intsec() * 1000);
            logReporter.setReportCount(resp.getData().getLogup_intsec());
            MediaReportLogManager.getInstance().setReportEnabled(resp.getData().getLog_event_enable() == 1);
        }


        public void startLogReport() {
            logReporter.start();
        }

        public void stopLogReport() {
            logReporter.stop();
        }

        public void reportBitrateAdaptStop() {
            String roomId = pusherParams.roomId;
            String params = MediaReportLogManager.getInstance().formatArgs(
                    System.currentTimeMillis());
            MediaReportLogManager.getInstance().reportLog("v2.bitRateAdaptStop", roomId, timeSec,
                    params, provider, getReportScene());
        }

        public void reportBitrateAdaptStart() {
            String roomId = pusherParams.roomId;
            String params = MediaReportLogManager.getInstance().formatArgs(
                    System.currentTimeMillis());
            MediaReportLogManager.getInstance().reportLog("v2.bitRateAdaptStart", roomId, timeSec,
                    params, provider, getReportScene());
        }

        /**
         * The sent size is reported only when a streamer exists and its size is positive;
         * otherwise 0 is sent, with fixed strings for a missing address or link.
         */
        public void reportPushStop(int errorCode) {
            long fileSize = 0;
            if (mediaStreamer != null && mediaStreamer.getRtmpSendSize() > 0) {
                fileSize = mediaStreamer.getRtmpSendSize();
            }
            String roomId = pusherParams.roomId;
            String params = MediaReportLogManager.getInstance().formatArgs(
                    System.currentTimeMillis(),
                    errorCode,
                    fileSize,
                    mediaStreamer == null || TextUtils.isEmpty(mediaStreamer.getServerIpAddr()) ? "0.0.0.16" : mediaStreamer.getServerIpAddr(),
                    TextUtils.isEmpty(pubLink) ? "app://Gameijkscreenpusher" : pubLink,
                    "0.0.0.16");
            MediaReportLogManager.getInstance().reportLog("v2.pushStop", roomId, timeSec,
                    params, provider, getReportScene());
        }

        public void reportBufferStart() {
            String roomId = pusherParams.roomId;
            bufferStartTime = System.currentTimeMillis();
            String params = MediaReportLogManager.getInstance().formatArgs(
                    bufferStartTime, 0);
            MediaReportLogManager.getInstance().reportLog("v2.pushBufferStart", roomId, timeSec,
                    params, provider, getReportScene());
        }


        /**
         * Skipped without a streamer. Resolution is 0 by 0 when there is no VideoQuality, and HEVC
         * encoder support is reported as found on the device.
         */
        public void reportPushStart() {
            if (mediaStreamer == null) {
                return;
            }

            String roomId = pusherParams.roomId;
            String netType = PelrovelKit.isWifi() ? "wifi" : "other";
            String serverIpAddr = TextUtils.isEmpty(mediaStreamer.getServerIpAddr()) ? "0" : mediaStreamer.getServerIpAddr();
            VideoQuality videoQuality = mediaStreamer.getVideoQuality();
            boolean support = EncoderDebugger.isCodecSupported(true, MediaFormat.MIMETYPE_VIDEO_HEVC);

            int width = 0;
            int height = 0;
            if (videoQuality != null) {
                width = videoQuality.resX;
                height = videoQuality.resY;
            }

            String params = MediaReportLogManager.getInstance().formatArgs(
                    System.currentTimeMillis(),
                    serverIpAddr,
                    mediaStreamer.getConnectTime(),
                    mediaStreamer.getFirstAuidoPacketTime(),
                    mediaStreamer.getFirstVideoPacketTime(),
                    mediaStreamer.getFirstSendPacketTime(),
                    netType,
                    0,
                    TextUtils.isEmpty(pubLink) ? "app://Gameijkscreenpusher" : pubLink,
                    0,
                    "0.0.0.16",
                    width,
                    height,
                    support
            );
            MediaReportLogManager.getInstance().reportLog("v2.pushStart", roomId, timeSec,
                    params, provider, getReportScene());
        }

        public void reportConferenceStart() {
            String roomId = pusherParams.roomId;
            String params = MediaReportLogManager.getInstance().formatArgs(
                    System.currentTimeMillis(), "M");
            MediaReportLogManager.getInstance().reportLog("v2.conferenceStart", roomId, timeSec,
                    params, provider, getReportScene());
        }

        public void reportConferenceStop(Integer liveAidId) {
            if (mediaStreamer == null) {
                return;
            }
            String roomId = pusherParams.roomId;
            String params = MediaReportLogManager.getInstance().formatArgs(
                    System.currentTimeMillis(),
                    "M",
                    mediaStreamer.getRxbytes(),
                    mediaStreamer.getTxbytes(),
                    liveAidIds.contains(liveAidId) ? 0 : 1);
            MediaReportLogManager.getInstance().reportLog("v2.conferenceStop", roomId, timeSec,
                    params, provider, getReportScene());

        }

        public void reportLiveAidStop(int liveAidId) {
            if (mediaStreamer == null) {
                return;
            }

            String params = MediaReportLogManager.getInstance().formatArgs(
                    System.currentTimeMillis(), String.valueOf(liveAidId), 0);
            String roomId = pusherParams.roomId;
            MediaReportLogManager.getInstance().reportLog("v2.pushLiveAidStop", roomId, timeSec,
                    params, provider, getReportScene());
        }

        public void addLiveAid(Integer liveAidId) {
            liveAidIds.add(liveAidId);
        }

        public void removeLiveAid(Integer liveAidId) {
            liveAidIds.remove(liveAidId);
        }

        /**
         * Every report from this helper uses this fixed scene value.
         */
        public String getReportScene() {
            return "nonconf";
        }
    }

}
